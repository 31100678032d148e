package me.lannolix.client.model.dto;

/**
 * The app's registration with the lookup server: its id, the host that serves it and how many
 * lookups a minute it may make.
 */
public class Subscription {
    private String id;
    private String peerHost;
    private int lookupPerMinuteLimit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeerHost() {
        return peerHost;
    }

    public void setPeerHost(String peerHost) {
        this.peerHost = peerHost;
    }

    public int getLookupPerMinuteLimit() {
        return lookupPerMinuteLimit;
    }

    public void setLookupPerMinuteLimit(int lookupPerMinuteLimit) {
        this.lookupPerMinuteLimit = lookupPerMinuteLimit;
    }
}
