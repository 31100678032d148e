/*
 * Turns a client API key into credentials and endpoint URLs. parseSecrets decrypts the key with
 * ApiKeyDecryptor, reads a JSON object with client and endpoints sections, and maps failures to
 * ApiKeyException. setApiKey tries that path first and, if it fails on a non-empty key, tries an
 * '&'-separated format whose fields are decrypted one by one. Whichever path succeeds copies its
 * values into this parser's fields, exposed through SecretsSource. fromSettings reuses one shared
 * instance, so each call overwrites what every other holder of it reads.
 */
package com.raltatia.datacollection.apikey;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.raltatia.datacollection.RaltaTiaSdkSecrets;
import com.raltatia.datacollection.utils.Settings;

public class ApiKeyParser implements SecretsSource {

    public String clientId;
    public String clientHmac;
    public String clientSecret;
    /**
     * This default stays until a key parses; the other fields start null.
     */
    public String clientCode = "no-client-code-set";
    public String apiRootUrl;
    public String apiConfigUrl;
    public final ApiKeyDecryptor decryptor;
    /**
     * The decryptor is built on this same Base64Decoder instance, so both key formats decode
     * identically.
     */
    public final Base64Decoder base64Decoder;

    public ApiKeyParser() {
        this.base64Decoder = new Base64Decoder();
        this.decryptor = new ApiKeyDecryptor(base64Decoder);
    }

    /**
     * Singleton holder pattern.
     */
    public static final class SingletonHolder {
        /**
         * Created on first access to SingletonHolder, by JVM class initialisation, which runs once
         * even under concurrent access.
         */
        public static final ApiKeyParser INSTANCE = new ApiKeyParser();
    }

    /**
     * Reads key_client_key from the preferences, or an empty string if absent, and re-parses it on
     * every call. With an empty key parseSecrets throws and the fallback is skipped, so the
     * instance keeps whatever it held before.
     */
    public static ApiKeyParser fromSettings(Settings settings) {
        ApiKeyParser parser = SingletonHolder.INSTANCE;
        String apiKey = settings.getPreferences().getString("key_client_key", "");
        parser.setApiKey(apiKey);
        return parser;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getClientHmac() {
        return clientHmac;
    }

    @Override
    public String getApiConfigUrl() {
        return apiConfigUrl;
    }

    @Override
    public String getApiRootUrl() {
        return apiRootUrl;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Fields are assigned only after a complete secrets object exists, so a failure on either path
     * leaves the previous set of values intact.
     */
    public void setApiKey(String apiKey) {
        try {
            RaltaTiaSdkSecrets secrets = parseSecrets(apiKey);
            clientId = secrets.mClientId;
            clientSecret = secrets.mClientSecret;
            clientHmac = secrets.mClientHmac;
            clientCode = secrets.mClientCode;
            String sentryUrl = secrets.mSentryUrl;
            apiConfigUrl = secrets.mApiConfigUrl;
            apiRootUrl = secrets.mApiRootUrl;
        } catch (ApiKeyException ex) {
            // A null or empty key skips the fallback entirely.
            if (!TextUtils.isEmpty(apiKey)) {
                // Fallback format: '&'-separated fields, each encrypted with the first one as key
                RaltaTiaSdkSecrets secrets = null;
                Decoder decoder = this.base64Decoder;
                ApiKeyDecryptor decryptor = this.decryptor;
                try {
                    // Expected layout: field 0 is the Base64 AES key. Fields 1 to 7 are client id,
                    // secret, HMAC, client code, config URL, data URL and Sentry URL, each Base64
                    // of a 16-byte IV plus ciphertext. Fewer than eight fields throws
                    // ArrayIndexOutOfBoundsException, which the catch below absorbs.
                    String[] splitKey = apiKey.split("&");
                    byte[] decodedKey = decoder.decode(splitKey[0]);
                    byte[] encryptedCid = decoder.decode(splitKey[1]);
                    byte[] encryptedSecret = decoder.decode(splitKey[2]);
                    byte[] encryptedClientHmac = decoder.decode(splitKey[3]);
                    byte[] encryptedClientCode = decoder.decode(splitKey[4]);
                    byte[] encryptedApiConfigurationUrl = decoder.decode(splitKey[5]);
                    byte[] encryptedApiDataUrl = decoder.decode(splitKey[6]);
                    byte[] encryptedSentryUrl = decoder.decode(splitKey[7]);
                    byte[] decryptedCid = decryptor.aesDecrypt(decodedKey, encryptedCid);
                    byte[] decryptedSecret = decryptor.aesDecrypt(decodedKey, encryptedSecret);
                    byte[] decryptedClientHmac = decryptor.aesDecrypt(decodedKey, encryptedClientHmac);
                    byte[] decryptedClientCode = decryptor.aesDecrypt(decodedKey, encryptedClientCode);
                    byte[] decryptedApiConfigurationUrl = decryptor.aesDecrypt(decodedKey, encryptedApiConfigurationUrl);
                    byte[] decryptedApiDataUrl = decryptor.aesDecrypt(decodedKey, encryptedApiDataUrl);
                    byte[] decryptedSentryUrl = decryptor.aesDecrypt(decodedKey, encryptedSentryUrl);
                    // The constructor takes HMAC first and id second, though the key lists id
                    // before the others.
                    secrets = new RaltaTiaSdkSecrets(
                            new String(decryptedClientHmac),
                            new String(decryptedCid),
                            new String(decryptedSecret),
                            new String(decryptedClientCode),
                            new String(decryptedApiConfigurationUrl),
                            new String(decryptedApiDataUrl));
                    secrets.mSentryUrl = new String(decryptedSentryUrl);
                } catch (Exception ignored) {
                }
                // secrets stays null if any step above threw, so nothing is assigned and earlier
                // values survive.
                if (secrets != null) {
                    clientId = secrets.mClientId;
                    clientSecret = secrets.mClientSecret;
                    clientHmac = secrets.mClientHmac;
                    clientCode = secrets.mClientCode;
                    String sentryUrl = secrets.mSentryUrl;
                    apiConfigUrl = secrets.mApiConfigUrl;
                    apiRootUrl = secrets.mApiRootUrl;
                }
            }
        }
    }

    /**
     * Returns a new secrets object and leaves this parser's fields untouched, which is why
     * initialiseSdk2 can call it purely to validate a key.
     */
    public RaltaTiaSdkSecrets parseSecrets(String apiKey) throws ApiKeyException {
        String apiKeyArrStr;
        apiKeyArrStr = null;
        String threadName = Thread.currentThread().getName();
        String threadMessage = "getRaltaTiaSdkSecretsFromApiKey Called on thread: " + threadName;
        try {
            // Only the listed exception types become ApiKeyException [1]; any other runtime
            // exception from decryption propagates unchanged.
            apiKeyArrStr = decryptor.decrypt(apiKey);
        } catch (NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | IllegalArgumentException | NullPointerException e) {
            throw new ApiKeyException("Problem with API KEY [1]. Please make sure you've used the correct one, or contact SDK developer.");
        }

        try {
            // Expected shape: {client:{hmac,id,secret,code,sentryUrl}, endpoints:{api,data}}.
            // getString throws JSONException for any missing key, so all seven values are
            // required; endpoints.data becomes mApiRootUrl.
            JSONObject jsonObject = new JSONObject(apiKeyArrStr);
            JSONObject clientJsonObject = jsonObject.getJSONObject("client");
            String clientHmac = clientJsonObject.getString("hmac");
            String clientId = clientJsonObject.getString("id");
            String clientSecret = clientJsonObject.getString("secret");
            String clientCode = clientJsonObject.getString("code");
            String sentryUrl = clientJsonObject.getString("sentryUrl");
            JSONObject endpointsJsonObject = jsonObject.getJSONObject("endpoints");
            String apiConfigurationUrl = endpointsJsonObject.getString("api");
            String apiDataUrl = endpointsJsonObject.getString("data");
            RaltaTiaSdkSecrets secrets = new RaltaTiaSdkSecrets(
                    clientHmac,
                    clientId,
                    clientSecret,
                    clientCode,
                    apiConfigurationUrl,
                    apiDataUrl);
            secrets.mSentryUrl = sentryUrl;
            return secrets;
        } catch (JSONException e) {
            throw new ApiKeyException("Problem with API KEY [2]. Please make sure you've used the correct one, or contact SDK developer.");
        }
    }

}
