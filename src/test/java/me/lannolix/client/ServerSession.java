package me.lannolix.client;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import lookupserver.LookupServer;
import me.lannolix.client.helpers.SessionManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lookup server stand-in with its data files, and the app pointed at it and registered there. */
public final class ServerSession {
    private ServerSession() {
    }

    public static LookupServer start(int lookupPerMinuteLimit) throws Exception {
        LookupServer server = new LookupServer(lookupPerMinuteLimit);
        server.load(new File("stubs/lookupserver/directory.csv"));
        server.loadCards(new File("stubs/lookupserver/cards.vcf"));
        SessionManager.getInstance().setPrefString("api_base_url", server.start());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The app's own MaintenanceTask, waiting at the front of the main looper, registers.
        waitFor(() -> SessionManager.getInstance().hasSubscriptionId());
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Posts a form to the server as the sign-up page's browser does. */
    public static int postForm(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode();
    }
}
