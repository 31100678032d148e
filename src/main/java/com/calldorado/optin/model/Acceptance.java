package com.calldorado.optin.model;

/**
 * A third party's EULA and privacy-policy consent.
 */
public class Acceptance {

    private boolean eulaAccepted;
    private boolean privacyPolicyAccepted;

    public Acceptance(boolean eulaAccepted, boolean privacyPolicyAccepted) {
        this.eulaAccepted = eulaAccepted;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    public boolean isEulaAccepted() {
        return eulaAccepted;
    }

    public boolean isPrivacyPolicyAccepted() {
        return privacyPolicyAccepted;
    }

    public void setEulaAccepted(boolean eulaAccepted) {
        this.eulaAccepted = eulaAccepted;
    }

    public void setPrivacyPolicyAccepted(boolean privacyPolicyAccepted) {
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    /**
     * True only when both the EULA and the privacy policy are accepted.
     */
    public boolean hasCombinedConsentBeenGranted() {
        return eulaAccepted && privacyPolicyAccepted;
    }

    @Override
    public String toString() {
        return "Acceptance{eula=" + eulaAccepted + ", pp=" + privacyPolicyAccepted + '}';
    }
}
