package com.calldorado.optin.model;

import android.webkit.URLUtil;

/**
 * The legal links of a third party: its EULA, its privacy policy and its list of partners.
 */
public class Urls {

    private final String eula;
    private final String privacyPolicy;
    private final String partners;

    public Urls(String eula, String privacyPolicy, String partners) {
        this.eula = eula;
        this.privacyPolicy = privacyPolicy;
        this.partners = partners;
    }

    public String getEula() {
        return eula;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getPartners() {
        return partners;
    }

    /**
     * True when all three links are http or https addresses.
     */
    public boolean hasValidUrls() {
        return URLUtil.isNetworkUrl(eula) && URLUtil.isNetworkUrl(privacyPolicy) && URLUtil.isNetworkUrl(partners);
    }

    @Override
    public String toString() {
        return "Urls{eula=" + eula + ", privacyPolicy=" + privacyPolicy + ", partners=" + partners + '}';
    }
}
