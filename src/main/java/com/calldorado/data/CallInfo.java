package com.calldorado.data;

import android.os.SystemClock;
import android.telephony.TelephonyManager;

/**
 * The call the SDK is showing: the number as dialled and as shown to the user. For a call that
 * the phone state follows also its state (TelephonyManager.EXTRA_STATE_*, null when none is
 * followed), whether it rang and when it went off hook (SystemClock.elapsedRealtime, 0 before).
 */
public class CallInfo {

    private String phoneNumber;
    private String displayNumber;
    private String state;
    private boolean incoming;
    private long offhookTime;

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

    public String getState() {
        return state;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public long getOffhookTime() {
        return offhookTime;
    }

    /**
     * Follows a new call from its first state: RINGING for an incoming call, OFFHOOK for an
     * outgoing one.
     */
    public void startCall(String phoneNumber, String displayNumber, String state) {
        setCall(phoneNumber, displayNumber);
        incoming = TelephonyManager.EXTRA_STATE_RINGING.equals(state);
        offhookTime = 0;
        setState(state);
    }

    /**
     * The followed call's next state; null when it is over. The first OFFHOOK keeps its time.
     */
    public void setState(String state) {
        if (offhookTime == 0 && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            offhookTime = SystemClock.elapsedRealtime();
        }
        this.state = state;
    }
}
