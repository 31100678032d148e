/*
 * Builds the Cache: a disk-backed ObjectCacheImpl under the app's cache directory, or a NoOpCache
 * when the application or its cache directory is null or the disk setup fails.
 */
package me.lannolix.client.cache;

import android.app.Application;

import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;

import dagger.Provides;

import java.io.File;

@dagger.Module
public class CacheModule {

    @Provides
    Cache provideCache(Application application) {
        if (application == null) {
            return new NoOpCache();
        }
        File cacheDir = application.getCacheDir();
        if (cacheDir == null) {
            return new NoOpCache();
        }
        try {
            File file = new File(cacheDir.getPath() + File.separator
                    + "me.lannolix.free");
            DiskCache mCache = new DiskCache(file, 585, 10485760);
            CacheManager cacheManager = CacheManager.getInstance(mCache);
            return new ObjectCacheImpl(cacheManager);
        } catch (Exception e) {
            return new NoOpCache();
        }
    }
}
