/*
 * Holds a list of contacts and a subscription id string; the setters store the given references as
 * they are, and the getters return null until set.
 */
package me.lannolix.client.model.dto;

import java.util.List;

public class EnrichmentResponse {
    private List<Contact> contacts;
    private String subscriptionId;

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
