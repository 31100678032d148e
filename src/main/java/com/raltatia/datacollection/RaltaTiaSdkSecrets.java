/*
 * Mutable holder for the client credentials and endpoint URLs produced from an API key.
 * ApiKeyParser fills it either from decrypted JSON or from the '&'-separated alternative key
 * format.
 */
package com.raltatia.datacollection;

public class RaltaTiaSdkSecrets {

    public String mClientHmac;
    public String mClientId;
    public String mClientSecret;
    public String mClientCode;
    /**
     * Not a constructor argument: it starts empty, and both ApiKeyParser paths assign it after
     * construction.
     */
    public String mSentryUrl = "";
    public String mApiConfigUrl;
    public String mApiRootUrl;

    public RaltaTiaSdkSecrets(String clientHmac, String clientId,
                                String clientSecret, String clientCode,
                                String apiConfigUrl, String apiRootUrl) {
        mClientHmac = clientHmac;
        mClientId = clientId;
        mClientSecret = clientSecret;
        mClientCode = clientCode;
        mApiConfigUrl = apiConfigUrl;
        mApiRootUrl = apiRootUrl;
    }

    /**
     * Lists all seven fields in declaration order, including mClientSecret and mClientHmac
     * verbatim.
     */
    @Override
    public String toString() {
        return "RaltaTiaSdkSecrets{" +
                "mClientHmac='" + mClientHmac + '\'' +
                ", mClientId='" + mClientId + '\'' +
                ", mClientSecret='" + mClientSecret + '\'' +
                ", mClientCode='" + mClientCode + '\'' +
                ", mSentryUrl='" + mSentryUrl + '\'' +
                ", mApiConfigUrl='" + mApiConfigUrl + '\'' +
                ", mApiRootUrl='" + mApiRootUrl + '\'' +
                '}';
    }

}
