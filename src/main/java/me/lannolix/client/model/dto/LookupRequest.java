package me.lannolix.client.model.dto;

/**
 * Asks the server for the card of a phone number. source tells where the lookup started (1 call
 * log, 4 unknown) and direction the call's direction (1 incoming or missed, 2 outgoing).
 */
public class LookupRequest {
    private final String subscriptionId;
    private final String phone;
    private final int source;
    private final int direction;

    public LookupRequest(String subscriptionId, String phone) {
        this(subscriptionId, phone, 0, 0);
    }

    public LookupRequest(String subscriptionId, String phone, int source, int direction) {
        this.subscriptionId = subscriptionId;
        this.phone = phone;
        this.source = source;
        this.direction = direction;
    }

    public String getPhone() {
        return phone;
    }
}
