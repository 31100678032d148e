/*
 * Checked exception thrown by ApiKeyParser.parseSecrets when a key cannot be decrypted or its JSON
 * lacks a required field.
 */
package com.raltatia.datacollection.apikey;

public class ApiKeyException extends Exception {

    public ApiKeyException(String msg) {
        super(msg);
    }

}
