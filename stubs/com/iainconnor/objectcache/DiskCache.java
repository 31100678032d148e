/*
 * Stand-in for the objectcache library's disk cache (com.iainconnor:objectcache, not served by any
 * registry here): strings kept in files of one folder, each with its expiry time, within a size cap.
 */
package com.iainconnor.objectcache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DiskCache {
    private final File directory;
    private final int maxSize;

    public DiskCache(File directory, int appVersion, int maxSize) throws IOException {
        this.directory = new File(directory, String.valueOf(appVersion));
        this.maxSize = maxSize;
        if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
            throw new IOException("Cannot create " + this.directory);
        }
    }

    private File fileFor(String key) {
        return new File(directory, Integer.toHexString(key.hashCode()) + "-" + key.length());
    }

    /** The value, or null when there is none or it expired (an expired one is deleted). */
    synchronized String get(String key) {
        File file = fileFor(key);
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int newline = content.indexOf('\n');
            if (Long.parseLong(content.substring(0, newline)) < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return content.substring(newline + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Values past the size cap are not kept. */
    synchronized void put(String key, String value, long expiresAtMillis) throws IOException {
        byte[] bytes = (expiresAtMillis + "\n" + value).getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxSize) {
            return;
        }
        Files.write(fileFor(key).toPath(), bytes);
    }
}
