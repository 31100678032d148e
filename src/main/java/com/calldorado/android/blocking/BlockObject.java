package com.calldorado.android.blocking;

/**
 * One row of tbl_block: the country prefix, the number without it, the block type (1 contact,
 * 2 and 5 hidden, 3 prefix, 4 unknown) and the contact's name.
 */
public class BlockObject {

    private String prefix;
    private String phoneNumber;
    private int blockType;
    private String contactName;

    public BlockObject() {
    }

    public BlockObject(String prefix, String phoneNumber, int blockType, String contactName) {
        this.prefix = prefix;
        this.phoneNumber = phoneNumber;
        this.blockType = blockType;
        this.contactName = contactName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
