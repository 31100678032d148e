/*
 * Stand-in for the objectcache library's cache manager (com.iainconnor:objectcache, not served by
 * any registry here): objects kept as JSON in a DiskCache, each for a given number of seconds.
 */
package com.iainconnor.objectcache;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

public class CacheManager {
    private static CacheManager instance;

    private final DiskCache diskCache;
    private final Gson gson = new Gson();

    public enum ExpiryTimes {
        ONE_HOUR(60 * 60),
        ONE_DAY(24 * 60 * 60),
        ONE_WEEK(7 * 24 * 60 * 60),
        ONE_YEAR(365 * 24 * 60 * 60);

        private final int seconds;

        ExpiryTimes(int seconds) {
            this.seconds = seconds;
        }

        public int asSeconds() {
            return seconds;
        }
    }

    private CacheManager(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /** One manager a cache: a call with another cache than the last one's makes a new manager. */
    public static synchronized CacheManager getInstance(DiskCache diskCache) {
        if (instance == null || instance.diskCache != diskCache) {
            instance = new CacheManager(diskCache);
        }
        return instance;
    }

    /** Returns false when the object could not be written. allowExpired is not used here. */
    public boolean put(String key, Object object, int expiryTimeSeconds, boolean allowExpired) {
        try {
            diskCache.put(key, gson.toJson(object), System.currentTimeMillis() + expiryTimeSeconds * 1000L);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public Object get(String key, Class<?> objectClass, Type objectType) {
        String json = diskCache.get(key);
        return json == null ? null : gson.fromJson(json, objectType);
    }
}
