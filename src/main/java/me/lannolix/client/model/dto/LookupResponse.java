package me.lannolix.client.model.dto;

/**
 * The server's answer to a lookup. Without a contact, urlFrom and urlTo may name where the card
 * can be fetched; the profile answer may also carry the registration.
 */
public class LookupResponse {
    private Contact contact;
    private String urlFrom;
    private String urlTo;
    private RegistrationResponse registrationResponse;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getUrlFrom() {
        return urlFrom;
    }

    public String getUrlTo() {
        return urlTo;
    }

    public RegistrationResponse getRegistrationResponse() {
        return registrationResponse;
    }
}
