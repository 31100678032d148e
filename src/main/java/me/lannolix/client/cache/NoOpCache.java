/*
 * Cache that discards every put and answers every get with null, as a miss.
 */
package me.lannolix.client.cache;

import java.lang.reflect.Type;

class NoOpCache implements Cache {

    @Override
    public void put(String key, Object object, Expiry expiry) {

    }

    @Override
    public <T> T get(String key, Class<T> classOfT, Type type) {
        return null;
    }
}
