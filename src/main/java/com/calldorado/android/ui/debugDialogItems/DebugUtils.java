package com.calldorado.android.ui.debugDialogItems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.network.ConfigServer;
import com.calldorado.util.DimensionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the debug screen, and its two calls to the config server.
 */
public final class DebugUtils {

    public interface Callback {
        void onStart();

        void onFinish();
    }

    private DebugUtils() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * A scrolling page with 16 dp padding; it takes one child.
     */
    public static ViewGroup createContainer(Context context) {
        ScrollView scrollView = new ScrollView(context);
        int padding = DimensionUtils.dpToPx(16, context);
        scrollView.setPadding(padding, padding, padding, padding);
        return scrollView;
    }

    public static ViewGroup createRootLayout(Context context) {
        return createContainer(context);
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss"; "Never" for 0 and the text itself if it is no
     * number.
     */
    public static String formatTimestamp(String millis) {
        try {
            long time = Long.parseLong(millis);
            return time == 0 ? "Never" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * Sends the client's config to the config server.
     */
    public static void sendConfig(Context context, Callback callback) {
        callback.onStart();
        ConfigServer.upload(context, CalldoradoApplication.getInstance(context).getClientConfig().toString());
        callback.onFinish();
    }

    /**
     * Fetches the server's config for this client and marks the config changed when it differs
     * from the client's.
     */
    public static void updateConfig(Context context, Callback callback) {
        callback.onStart();
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        String serverConfig = ConfigServer.download(context);
        config.setConfigChanged(serverConfig != null && !serverConfig.equals(config.toString()));
        callback.onFinish();
    }
}
