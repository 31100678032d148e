/*
 * Byte-decoding strategy that ApiKeyDecryptor and ApiKeyParser use, with Base64Decoder behind it.
 */
package com.raltatia.datacollection.apikey;

public interface Decoder {
    byte[] decode(String text);
}
