/*
 * Decodes Base64 through android.util.Base64 with NO_WRAP; malformed input throws
 * IllegalArgumentException.
 */
package com.raltatia.datacollection.apikey;

import android.util.Base64;

public class Base64Decoder implements Decoder {

    @Override
    public byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
