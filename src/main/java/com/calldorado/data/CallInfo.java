package com.calldorado.data;

/**
 * The call the SDK is showing: the number as dialled and as shown to the user.
 */
public class CallInfo {

    private String phoneNumber;
    private String displayNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setCall(String phoneNumber, String displayNumber) {
        this.phoneNumber = phoneNumber;
        this.displayNumber = displayNumber;
    }
}
