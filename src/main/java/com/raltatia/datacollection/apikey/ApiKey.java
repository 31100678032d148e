/*
 * Wraps the raw client key string that initialiseSdk2 receives; getKey returns it unchanged.
 */
package com.raltatia.datacollection.apikey;

public class ApiKey {

    public String key;

    public ApiKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
