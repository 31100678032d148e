/*
 * Wraps a Decoder in a public field; ApiKeyDecryptor.decrypt builds a fresh holder on each call
 * and decodes through it.
 */
package com.raltatia.datacollection.apikey;

public class DecoderHolder {

    public Decoder decoder;

    public DecoderHolder(Decoder decoder) {
        this.decoder = decoder;
    }

}
