/*
 * Plain holder for a contact's prefix, number and name plus a blocked flag. Only the flag can
 * change after construction. The no-argument constructor leaves all three strings null and the
 * flag false.
 */
package com.calldorado.android.blocking;

public class BlockContactObject {

    private String contactName;
    private String prefix;
    private String phoneNumber;
    private boolean blocked = false;

    public BlockContactObject(){}

    public BlockContactObject(String prefix, String number, String contactName, boolean blocked){
        this.contactName = contactName;
        this.prefix = prefix;
        this.phoneNumber = number;
        this.blocked = blocked;
    }
    public final void setBlocked(boolean blocked){
        this.blocked = blocked;
    }
    public final String getPrefix(){
        return prefix;
    }
    public final String getContactName(){
        return contactName;
    }
    public final String getPhoneNumber(){
        return phoneNumber;
    }
    public final boolean isBlocked(){
        return blocked;
    }
}
