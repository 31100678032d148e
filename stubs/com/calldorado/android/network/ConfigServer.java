package com.calldorado.android.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the SDK's config server, which can't be reached from here: it keeps the config a
 * client sent in the app's files and hands the last one back.
 */
public final class ConfigServer {

    private ConfigServer() {
    }

    private static File store(Context context) {
        return new File(context.getFilesDir(), "config_server.txt");
    }

    public static synchronized void upload(Context context, String config) {
        try {
            Files.write(store(context).toPath(), config.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The config last sent, or null when none was.
     */
    public static synchronized String download(Context context) {
        File file = store(context);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
