/*
 * Read-only view of parsed client credentials and endpoint URLs, implemented by ApiKeyParser; the
 * client code is not part of it.
 */
package com.raltatia.datacollection.apikey;

public interface SecretsSource {

    String getClientId();

    String getClientHmac();

    String getApiConfigUrl();

    String getApiRootUrl();

    String getClientSecret();

}
