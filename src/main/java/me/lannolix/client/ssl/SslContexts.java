package me.lannolix.client.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import me.lannolix.client.helpers.Logger;

/**
 * TLS for the lookup server's https connections.
 */
public final class SslContexts {
    private SslContexts() {
    }

    /**
     * Makes HTTPS connections use a TLS 1.2 context with the platform's trusted certificates. A
     * platform without it keeps its default.
     */
    public static void init() {
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            Logger.logError(e);
        }
    }
}
