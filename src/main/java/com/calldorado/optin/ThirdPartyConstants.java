package com.calldorado.optin;

public class ThirdPartyConstants {

    /**
     * toString() is the name a ThirdParty carries in the list.
     */
    public enum Providers {
        ELNEZO,
        P3,
        TUTELA,
        OPEN_SIGNAL
    }
}
