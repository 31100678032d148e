package com.calldorado.optin;

/**
 * Listener of the opt-in flow, set through OptinApi.start. Every method does nothing here, so a
 * caller overrides only what it needs and may call super.
 */
public abstract class OptinCallback {

    /**
     * Reported per permission; pages pass the index into values(): 0 granted, 1 denied, 2 denied
     * with "don't ask again".
     */
    public enum Status {
        STATUS_GRANTED,
        STATUS_DENIED,
        STATUS_NEVER_ASK_AGAIN
    }

    public enum Screens {
        WELCOME_SCREEN,
        LOCATION_SCREEN,
        OVERLAY_SCREEN,
        CHINESE_SCREEN
    }

    public void onOptinFinished() {
    }

    public void onConsentGiven() {
    }

    public void onCtaClicked(Screens screen) {
    }

    public void onPermissionResult(String permission, Status status) {
    }
}
