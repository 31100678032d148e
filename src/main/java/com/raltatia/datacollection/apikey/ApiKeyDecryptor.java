/*
 * Decrypts an API key into its JSON payload. A built-in Base64 constant holds two interleaved byte
 * sequences, and XORing them gives the Base64 text of an AES key. That key, once decoded, decrypts
 * the Base64 API key with AES-CBC, where the key's first 16 bytes are the IV. The Decoder given to
 * the constructor performs all three Base64 steps.
 */
package com.raltatia.datacollection.apikey;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiKeyDecryptor {

    public Decoder decoder;

    static {
        Charset.forName("UTF-8");
    }

    public ApiKeyDecryptor(Decoder decoder) {
        this.decoder = decoder;
    }

    public String decrypt(String apiKey) throws
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException,
            InvalidAlgorithmParameterException {
        DecoderHolder decoderHolder = new DecoderHolder(decoder);
        String xor = "j70UUkwW+JEfWjpZJRWun8WQxLBoXVAR67p+D5zddDDJnK7qE0RlUbiJ079tWcKEqN39xeKw9Zmq+k8svN97Og==";
        byte[] xorBytes = decoderHolder.decoder.decode(xor);
        // Split the interleaved bytes into two halves and XOR them to get the key
        int len = xorBytes.length/2;
        // Even-indexed bytes go to oneArray and odd-indexed bytes to twoArray. For example,
        // decoded bytes [a0,b0,a1,b1] give oneArray [a0,a1] and twoArray [b0,b1]. With an odd
        // length the last byte is dropped by the integer division.
        byte[] oneArray = new byte[len];
        byte[] twoArray = new byte[len];
        for (int index = 0; index < oneArray.length; index++) {
            oneArray[index] = xorBytes[index * 2];
            twoArray[index] = xorBytes[(index * 2) + 1];
        }

        int length3 = oneArray.length;
        byte[] retVal3;
        int length4 = twoArray.length;
        // The halves have equal length, so each output byte is oneArray[i] XOR twoArray[i]. A
        // constant shorter than two bytes gives an empty result, and the AES key step then throws
        // IllegalArgumentException.
        if (length3 == 0 || length4 == 0) {
            retVal3 = new byte[0];
        } else if (length3 > length4) {
            retVal3 = new byte[0];
        } else {
            retVal3 = new byte[length3];
            for (int i = 0; i < retVal3.length; i++) {
                byte change = twoArray[i % length3];
                retVal3[i] = (byte) (oneArray[i] ^ change);
            }
        }
        byte[] secretEncrypted = retVal3;
        // The XOR result is itself Base64 text, decoded again to get the raw AES key bytes. new
        // String here uses the platform default charset.
        byte[] secretEncryptedArray = decoderHolder.decoder.decode(new String(secretEncrypted));
        // Malformed Base64 makes the decoder throw IllegalArgumentException, and a null key gives
        // NullPointerException. parseSecrets turns both into ApiKeyException.
        byte[] apiKeyArray = decoderHolder.decoder.decode(apiKey);
        byte[] jsonArr = aesDecrypt(secretEncryptedArray, apiKeyArray);
        return new String(jsonArr);
    }

    /**
     * apiKeyArray is a 16-byte IV followed by ciphertext; for example, 48 input bytes give a
     * 16-byte IV and 32 bytes, two AES blocks, of ciphertext. Input shorter than 16 bytes makes
     * the second copyOfRange throw IllegalArgumentException. keyArray must be 16, 24 or 32 bytes
     * or init throws InvalidKeyException. ApiKeyParser's fallback reuses this method with the same
     * layout for each field.
     */
    public byte[] aesDecrypt(byte[] keyArray, byte[] apiKeyArray) throws
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException,
            InvalidAlgorithmParameterException {
        byte[] iv = Arrays.copyOfRange(apiKeyArray, 0, 16);
        byte[] encValue = Arrays.copyOfRange(apiKeyArray, 16, apiKeyArray.length);
        IvParameterSpec initVector = new IvParameterSpec(iv);
        SecretKeySpec skeySpec = new SecretKeySpec(keyArray, "AES");
        // A wrong key or corrupt ciphertext usually surfaces from doFinal as BadPaddingException.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, initVector);
        return cipher.doFinal(encValue);
    }

}
