package com.elnezo.cuebiqsdk.gdpr;

import android.content.Context;

import com.elnezo.cuebiqsdk.sdk2.ElnezoPreference;

/**
 * The advertising id and its state, kept in the SDK's preferences.
 */
public final class GDPRSharedPref {
    private final ElnezoPreference preference;

    public GDPRSharedPref(Context context) {
        this.preference = ElnezoPreference.fromContext(context);
    }

    public void setIsGAIDDisabled(boolean disabled) {
        preference.saveBoolean(ElnezoPreference.KeysBool.GAID_DISABLE, disabled);
    }

    public void saveGoogleAdvID(String gaid) {
        preference.saveString(ElnezoPreference.KeysString.GAID, gaid);
    }
}
