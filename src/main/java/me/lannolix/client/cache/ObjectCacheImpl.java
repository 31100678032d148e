/*
 * Cache backed by an object-cache CacheManager; put passes the Expiry as seconds, and every put
 * and get is logged under tag "c".
 */
package me.lannolix.client.cache;

import android.util.Log;

import com.iainconnor.objectcache.CacheManager;

import java.lang.reflect.Type;

class ObjectCacheImpl implements Cache {
    private static final String TAG = "c";
    private final CacheManager cacheManager;

    ObjectCacheImpl(CacheManager manager) {
        cacheManager = manager;
        Log.d(TAG, "Created");
    }

    @Override
    public void put(String key, Object object, Expiry expiry) {
        cacheManager.put(key, object, expiry.seconds, false);
        Log.d(TAG, String.format("Put key %s for duration %s", key, expiry.name()));
    }

    @Override
    public <T> T get(String key, Class<T> classOfT, Type type) {
        Log.d(TAG, "Getting key: " + key);
        // The unchecked cast relies on the manager returning an object of the type the caller
        // asked for.
        return (T) cacheManager.get(key, classOfT, type);
    }
}
