package me.lannolix.client.model.dto;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A caller's card as the lookup server sends it, or as the user edits it. contactId is the row id
 * of the matching device contact, 0 when there is none.
 */
public class Contact implements Serializable {
    private String name;
    private String phone;
    private String email;
    private String address;
    private String title;
    private String picUrl;
    private int contactId;

    /** Parses the JSON that Gson wrote for a Contact. */
    public static Contact fromJson(String json) {
        return new Gson().fromJson(json, Contact.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
}
