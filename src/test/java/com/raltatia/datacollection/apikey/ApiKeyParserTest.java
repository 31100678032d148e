package com.raltatia.datacollection.apikey;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ApiKeyParserTest {

    @Test
    public void readsAnAmpersandKeyWithItsOwnAesKeyAndKeepsTheFieldsOnABadOne() throws Exception {
        ApiKeyParser parser = new ApiKeyParser();
        parser.setApiKey(ampersandKey("0123456789abcdef", "client-1"));
        assertEquals("client-1", parser.getClientId());
        assertEquals("secret", parser.getClientSecret());
        assertEquals("hmac", parser.getClientHmac());
        assertEquals("code", parser.clientCode);
        assertEquals("https://config.test", parser.getApiConfigUrl());
        assertEquals("https://data.test", parser.getApiRootUrl());

        String otherKey = ampersandKey("fedcba9876543210", "client-2");
        String wrongAesKey = Base64.encodeToString("0123456789abcdef".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + otherKey.substring(otherKey.indexOf('&'));
        parser.setApiKey(wrongAesKey);
        parser.setApiKey("");
        assertEquals("client-1", parser.getClientId());
    }

    private static String ampersandKey(String aesKey, String clientId) throws Exception {
        byte[] key = aesKey.getBytes(StandardCharsets.UTF_8);
        StringBuilder apiKey = new StringBuilder(Base64.encodeToString(key, Base64.NO_WRAP));
        for (String field : new String[]{clientId, "secret", "hmac", "code", "https://config.test",
                "https://data.test", "https://sentry.test"}) {
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) field.length());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(field.getBytes(StandardCharsets.UTF_8));
            byte[] blob = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, blob, 16, encrypted.length);
            apiKey.append('&').append(Base64.encodeToString(blob, Base64.NO_WRAP));
        }
        return apiKey.toString();
    }
}
