/*
 * Checked exception for SDK setup errors: a null context in initialiseSdk2, or no stored key in
 * ensureInitialised.
 */
package com.raltatia.datacollection.apikey;

public class SdkInitException extends Exception {

    public SdkInitException() {
    }

    public SdkInitException(String msg) {
        super(msg);
    }
}
