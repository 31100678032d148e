/*
 * Stand-in for the consent/location SDK's servers (which can't be had here): a small HTTP server
 * on this machine that keeps, per device (advertising id), the last consent, advertising id status
 * and location status posted for it. The SDK reaches it when ApiConfiguration.localBaseUrl (system
 * property elnezo.api.baseUrl) holds getBaseUrl().
 *
 *   POST /devices/{id}/permissions/appspecific/platform/ANDROID/package/{pkg}      consent
 *   POST /devices/{id}/permissions/advertising/platform/ANDROID                    advertising id status
 *   POST /devices/{id}/permissions/locationservices/platform/ANDROID/package/{pkg} location status
 *   GET  /bea/echo                                                                 {"ip": caller's address}
 * The POSTs need the app key in the header x-beintoo-auth (401 without it) and a JSON object body.
 */
package elnezoserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ElnezoServer {
    private final HttpServer server;
    private final Map<String, JsonObject> consents = new HashMap<>();
    private final Map<String, JsonObject> advertisingStatuses = new HashMap<>();
    private final Map<String, JsonObject> locationStatuses = new HashMap<>();

    private ElnezoServer(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on a free port of this machine's loopback address.
     */
    public static ElnezoServer start() throws IOException {
        ElnezoServer standIn = new ElnezoServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        standIn.server.start();
        return standIn;
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject consent(String deviceId) {
        return consents.get(deviceId);
    }

    public synchronized JsonObject advertisingStatus(String deviceId) {
        return advertisingStatuses.get(deviceId);
    }

    public synchronized JsonObject locationStatus(String deviceId) {
        return locationStatuses.get(deviceId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals("/bea/echo")) {
            JsonObject echo = new JsonObject();
            echo.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            answer(exchange, 200, echo.toString());
            return;
        }
        Map<String, JsonObject> kept = path.length >= 4 && path[0].equals("devices") && path[2].equals("permissions")
                ? keptFor(path[3]) : null;
        if (kept == null || !exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 404, "{}");
            return;
        }
        if (exchange.getRequestHeaders().getFirst("x-beintoo-auth") == null) {
            answer(exchange, 401, "{}");
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 400, "{}");
            return;
        }
        synchronized (this) {
            kept.put(path[1], body);
        }
        answer(exchange, 200, "{}");
    }

    private Map<String, JsonObject> keptFor(String permission) {
        switch (permission) {
            case "appspecific":
                return consents;
            case "advertising":
                return advertisingStatuses;
            case "locationservices":
                return locationStatuses;
            default:
                return null;
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
