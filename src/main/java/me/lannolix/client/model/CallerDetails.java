/*
 * Caller information gathered for one call: the contact record, its photo and thumbnail URIs and
 * the contact id. An id of 0 marks a caller with no matching contact.
 */
package me.lannolix.client.model;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

import me.lannolix.client.model.dto.Contact;

public class CallerDetails implements Serializable {
    /**
     * Initialised so callers can read the contact without a null check unless setContact passes
     * null.
     */
    private Contact contact = new Contact();
    protected String imageUri;
    protected String thumbnailUri;
    /**
     * Stays 0 until a lookup sets a contact id; isUnknown relies on that.
     */
    protected int id;

    public Contact getContact() {
        return contact;
    }

    public int getId() {
        return id;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public boolean isUnknown() {
        return getId() == 0;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    @Override
    public String toString() {
        // Includes all four fields for logging.
        return MoreObjects.toStringHelper(this).add("contact", contact)
                .add("imageURI", imageUri)
                .add("thumbnailURI", thumbnailUri).add("id", id).toString();
    }
}
