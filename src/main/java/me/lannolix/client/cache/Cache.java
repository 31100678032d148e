/*
 * Key-value object cache whose entries carry one of four fixed lifetimes; get reads back using
 * both a Class and a reflective Type.
 */
package me.lannolix.client.cache;

import com.iainconnor.objectcache.CacheManager;

import java.lang.reflect.Type;

public interface Cache {
    enum Expiry {
        FOREVER(CacheManager.ExpiryTimes.ONE_YEAR.asSeconds()),
        WEEK (CacheManager.ExpiryTimes.ONE_WEEK.asSeconds()),
        SHORT(CacheManager.ExpiryTimes.ONE_HOUR.asSeconds()),
        /**
         * LONG (one day) outlasts SHORT (one hour) but is shorter than WEEK.
         */
        LONG(CacheManager.ExpiryTimes.ONE_DAY.asSeconds());
        public final int seconds;
        Expiry(int seconds) {
            this.seconds = seconds;
        }
    }

    void put(String key, Object object, Expiry expiry);
    <T> T get(String key, Class<T> classOfT, Type type);
}
