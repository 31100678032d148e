package me.lannolix.client.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.dto.RegistrationRequest;

/**
 * One request to the lookup server at https://peerHost:443/, or at the base URL that the pref
 * "api_base_url" names instead (a server on this machine). The subscription id, once there is one,
 * travels in the header "X-Subscription-Id".
 */
public class ApiConnection {
    private static final Gson GSON = new Gson();

    private final HttpURLConnection connection;

    private ApiConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public static ApiConnection openHostConnection(String path) throws IOException {
        SessionManager session = SessionManager.getInstance();
        String baseUrl = session.getPrefString("api_base_url");
        if (baseUrl == null) {
            baseUrl = "https://" + session.getPeerHost() + ":443";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (session.hasSubscriptionId()) {
            connection.setRequestProperty("X-Subscription-Id", session.getSubscription().getId());
        }
        return new ApiConnection(connection);
    }

    public void sendRegistration(RegistrationRequest request) throws IOException {
        send(request);
    }

    /** POSTs the body as JSON. */
    public void send(Object body) throws IOException {
        byte[] json = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json);
        }
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /** Throws for an answer outside 2xx, with the HTTP status in the message. */
    public InputStream getResponseStream() throws IOException {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
        }
        return connection.getInputStream();
    }

    public void disconnect() {
        connection.disconnect();
    }
}
