/*
 * Stand-in for the app's lookup server (https://<peerHost>:443/, which can't be had here): a small
 * HTTP server on this machine that keeps its own registrations, directory of caller cards and
 * profiles. The app reaches it when the pref "api_base_url" (file "prefs") holds getBaseUrl().
 *
 *   POST /stack/registration        registers a device: {subscriptionId, peerHost, lookupPerMinuteLimit}
 *   POST /stack/lookup              the card of {phone} from the directory, {} when unknown; 401 for an
 *                                   unknown subscription, 429 past the subscription's limit a minute;
 *                                   a card with a picture names it in picUrl (/pic/<digits>/)
 *   GET  /stack/contact_update      the card the subscription keeps as its own profile
 *   POST /stack/contact_update      stores the posted card as the subscription's profile
 *   POST /stack/card_update         merges a card the user edited into the directory entry of its phone
 *   GET  /stack/places_autocomplete the addresses of the directory and the profiles that contain ?input
 *   POST /stack/contact_upload      a card a call brought in ({contact, date, picUrl, blocked, reason})
 *                                   joins the directory when it names its number and caller
 *   POST /stack/block               keeps {phone, name, reason} in the subscription's block list
 *   POST /stack/recent_contacts     keeps the subscription's found calls ({calls: [...]})
 *   GET  /cards/<digits>            a card the server knows only as a vCard (cards.vcf): a lookup of its
 *                                   number answers urlFrom (this path) and urlTo (POST /cards) instead
 *   POST /cards                     reads the posted vCard, keeps it in the directory, answers its card
 *   GET  /pic/<digits>/...          the picture of that number's card, whatever follows (the app adds
 *                                   its subscription id and a size)
 *   GET  /me?subscriptionId=        the sign-up page: a form with the subscription's profile
 *   POST /me?subscriptionId=        stores the form as the profile; the pages call window.Android's
 *                                   onRegistrationCompleted() or onRegistrationFailed(message)
 *   POST any other path             kept in the request log, answered {}
 * Requests name their subscription in the header X-Subscription-Id or in the body's subscriptionId.
 * The directory starts from a data file (phone,name,title,email,address a line, then optionally the
 * name of an image file beside it as the card's picture), by default stubs/lookupserver/directory.csv,
 * and the vCards of cards.vcf beside it. Run alone: main(port [directory file]).
 */
package lookupserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class LookupServer {
    /** A request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String subscriptionId;
        public final JsonObject body;

        Request(String method, String path, String subscriptionId, JsonObject body) {
            this.method = method;
            this.path = path;
            this.subscriptionId = subscriptionId;
            this.body = body;
        }
    }

    private static final class Subscription {
        final int limit;
        final List<Long> lookupTimes = new ArrayList<>();
        JsonObject profile;
        final Map<String, JsonObject> blocked = new HashMap<>();
        final JsonArray recentCalls = new JsonArray();

        Subscription(int limit) {
            this.limit = limit;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> directory = new HashMap<>();
    private final Map<String, String> vcards = new HashMap<>();
    private final Map<String, File> pictures = new HashMap<>();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final int lookupPerMinuteLimit;
    private HttpServer server;

    public LookupServer(int lookupPerMinuteLimit) {
        this.lookupPerMinuteLimit = lookupPerMinuteLimit;
    }

    /** Serves the directory file on the given port (0: a free one) until the process ends. */
    public static void main(String[] args) throws IOException {
        LookupServer server = new LookupServer(30);
        File directory = new File(args.length > 1 ? args[1] : "stubs/lookupserver/directory.csv");
        server.load(directory);
        File cards = new File(directory.getParentFile(), "cards.vcf");
        if (cards.exists()) {
            server.loadCards(cards);
        }
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Lookup server at " + server.getBaseUrl()
                + " (set the app's pref api_base_url to it)");
    }

    /** Adds the numbers of a directory file; lines starting with # are comments. */
    public synchronized void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] field = (line + ",,,,,").split(",", -1);
            putContact(field[0], field[1], field[2], field[3], field[4]);
            if (!field[5].isEmpty()) {
                pictures.put(digits(field[0]), new File(file.getParentFile(), field[5]));
            }
        }
    }

    /** Adds the vCards of a file as cards that lookups name by urlFrom/urlTo. */
    public synchronized void loadCards(File file) throws IOException {
        for (String card : Files.readString(file.toPath(), StandardCharsets.UTF_8).split("END:VCARD")) {
            JsonObject contact = readVcard(card);
            if (contact.has("phone")) {
                vcards.put(digits(contact.get("phone").getAsString()), card.trim() + "\nEND:VCARD\n");
            }
        }
    }

    /** The phone (TEL), name (FN), title, email and address (ADR, its parts joined) of a vCard. */
    private static JsonObject readVcard(String card) {
        JsonObject contact = new JsonObject();
        for (String line : card.split("\r?\n")) {
            int colon = line.indexOf(':');
            String key = colon < 0 ? "" : line.substring(0, colon).split(";")[0].toUpperCase();
            String value = colon < 0 ? "" : line.substring(colon + 1).trim();
            String field = Map.of("TEL", "phone", "FN", "name", "TITLE", "title", "EMAIL", "email", "ADR", "address").get(key);
            if (field != null) {
                contact.addProperty(field, key.equals("ADR") ? String.join(" ", value.split(";")).trim().replaceAll(" +", " ") : value);
            }
        }
        return contact;
    }

    /** Listens on a free port of this machine's loopback interface. */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds or replaces the card of a number in the directory. */
    private void putContact(String phone, String name, String title, String email, String address) {
        JsonObject contact = new JsonObject();
        contact.addProperty("phone", phone);
        contact.addProperty("name", name);
        contact.addProperty("title", title);
        contact.addProperty("email", email);
        contact.addProperty("address", address);
        directory.put(digits(phone), contact);
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Object answer = null;
        String page = null;
        byte[] image = null;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = readBody(text);
            String subscriptionId = exchange.getRequestHeaders().getFirst("X-Subscription-Id");
            if (subscriptionId == null) {
                subscriptionId = params(exchange.getRequestURI().getRawQuery()).get("subscriptionId");
            }
            if (subscriptionId == null && body.has("subscriptionId") && !body.get("subscriptionId").isJsonNull()) {
                subscriptionId = body.get("subscriptionId").getAsString();
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requests.add(new Request(method, path, subscriptionId, body));
            Subscription subscription = subscriptionId == null ? null : subscriptions.get(subscriptionId);

            JsonObject result = new JsonObject();
            status = 200;
            if (path.equals("/stack/registration")) {
                String id = "s" + (subscriptions.size() + 1);
                subscriptions.put(id, new Subscription(lookupPerMinuteLimit));
                result.addProperty("subscriptionId", id);
                result.addProperty("peerHost", exchange.getLocalAddress().getHostName());
                result.addProperty("lookupPerMinuteLimit", lookupPerMinuteLimit);
            } else if (subscription == null && path.startsWith("/stack/") && !path.equals("/stack/push_registration")) {
                status = 401;
            } else if (path.equals("/stack/lookup")) {
                long now = System.currentTimeMillis();
                subscription.lookupTimes.removeIf(time -> time < now - 60_000);
                if (subscription.lookupTimes.size() >= subscription.limit) {
                    status = 429;
                } else {
                    subscription.lookupTimes.add(now);
                    JsonObject contact = directory.get(digits(body.has("phone") ? body.get("phone").getAsString() : null));
                    String number = digits(body.has("phone") ? body.get("phone").getAsString() : null);
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                    if (contact != null) {
                        contact = contact.deepCopy();
                        if (pictures.containsKey(number)) {
                            contact.addProperty("picUrl", base + "/pic/" + number + "/");
                        }
                        result.add("contact", contact);
                    } else if (vcards.containsKey(number)) {
                        result.addProperty("urlFrom", base + "/cards/" + number);
                        result.addProperty("urlTo", base + "/cards");
                    }
                }
            } else if (path.equals("/stack/contact_upload")) {
                JsonObject contact = body.has("contact") ? body.getAsJsonObject("contact") : null;
                if (contact != null && contact.has("phone") && contact.has("name")) {
                    directory.putIfAbsent(digits(contact.get("phone").getAsString()), contact);
                }
            } else if (path.equals("/stack/block") && body.has("phone")) {
                subscription.blocked.put(digits(body.get("phone").getAsString()), body);
            } else if (path.equals("/stack/recent_contacts") && body.has("calls")) {
                subscription.recentCalls.addAll(body.getAsJsonArray("calls"));
            } else if (path.equals("/stack/contact_update")) {
                if (method.equals("POST")) {
                    subscription.profile = body;
                } else if (subscription.profile != null) {
                    result.add("contact", subscription.profile);
                }
            } else if (path.equals("/stack/card_update")) {
                JsonObject card = directory.computeIfAbsent(digits(body.has("phone") ? body.get("phone").getAsString() : null), key -> new JsonObject());
                body.entrySet().forEach(entry -> card.add(entry.getKey(), entry.getValue()));
                card.remove("subscriptionId");
            } else if (path.equals("/stack/places_autocomplete")) {
                String input = params(exchange.getRequestURI().getRawQuery()).getOrDefault("input", "").toLowerCase();
                TreeSet<String> addresses = new TreeSet<>();
                List<JsonObject> cards = new ArrayList<>(directory.values());
                subscriptions.values().forEach(known -> { if (known.profile != null) cards.add(known.profile); });
                for (JsonObject card : cards) {
                    String address = card.has("address") && !card.get("address").isJsonNull() ? card.get("address").getAsString() : "";
                    if (!input.isEmpty() && address.toLowerCase().contains(input)) {
                        addresses.add(address);
                    }
                }
                answer = addresses;
            } else if (path.startsWith("/cards/")) {
                page = vcards.get(path.substring("/cards/".length()));
                type = "text/vcard; charset=utf-8";
                status = page == null ? 404 : 200;
            } else if (path.startsWith("/pic/")) {
                File picture = pictures.get(path.substring("/pic/".length()).split("/")[0]);
                image = picture == null ? null : Files.readAllBytes(picture.toPath());
                type = picture == null ? type : URLConnection.guessContentTypeFromName(picture.getName());
                status = picture == null ? 404 : 200;
            } else if (path.equals("/cards") && method.equals("POST")) {
                JsonObject contact = readVcard(text);
                directory.put(digits(contact.has("phone") ? contact.get("phone").getAsString() : null), contact);
                answer = contact;
            } else if (path.equals("/me")) {
                type = "text/html; charset=utf-8";
                if (subscription == null) {
                    page = "<script>Android.onRegistrationFailed('Unknown subscription')</script>";
                } else if (method.equals("POST")) {
                    subscription.profile = gson.toJsonTree(params(text)).getAsJsonObject();
                    page = "<p>Profile saved.</p><script>Android.onRegistrationCompleted()</script>";
                } else {
                    StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/me?subscriptionId=" + subscriptionId + "\">");
                    for (String field : new String[]{"name", "phone", "title", "email", "address"}) {
                        String value = subscription.profile != null && subscription.profile.has(field) ? subscription.profile.get(field).getAsString() : "";
                        form.append("<p><input name=\"").append(field).append("\" placeholder=\"").append(field).append("\" value=\"")
                                .append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"></p>");
                    }
                    page = form.append("<button>Synchronize</button></form>").toString();
                }
            }
            if (answer == null) {
                answer = result;
            }
        }
        byte[] bytes = image != null ? image : (page != null ? page : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The name=value pairs of a query string or a form body, decoded. */
    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonObject readBody(String text) {
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        return new JsonObject();
    }
}
