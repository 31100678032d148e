package me.lannolix.client.model.dto;

/**
 * The server's answer to a registration: the subscription id, the host that serves this device and
 * its lookup limit per minute.
 */
public class RegistrationResponse {
    private String subscriptionId;
    private String peerHost;
    private int lookupPerMinuteLimit;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getPeerHost() {
        return peerHost;
    }

    public int getLookupPerMinuteLimit() {
        return lookupPerMinuteLimit;
    }
}
