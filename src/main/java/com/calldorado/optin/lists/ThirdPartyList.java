/*
 * Holds the third-party entries of the opt-in flow, stores them as a JSON string in preferences
 * through Gson, and answers questions about the whole list. Each lookup scans in list order and
 * returns the first matching entry, or null if none matches. The setters change every entry in
 * place but do not write to preferences, so the caller must call saveListToPref to keep the
 * changes.
 */
package com.calldorado.optin.lists;

import android.content.Context;
import android.util.Log;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ThirdPartyList extends ArrayList<ThirdParty> {

    private static final String TAG = ThirdPartyList.class.getSimpleName();

    public static ThirdPartyList restoreListFromPref(Context context) {
        String json = PreferencesManager.getInstance(context).getThirdPartyList();
        // With no stored JSON, an empty list is returned instead.
        if(json != null) {
            Gson gson = new Gson();
            // Gson rebuilds the entries as ThirdParty objects from the stored JSON.
            ThirdPartyList list = gson.fromJson(json, ThirdPartyList.class);
            return list;
        }
        return new ThirdPartyList();
    }

    public static void saveListToPref(Context context, ThirdPartyList list) {
        Log.d(TAG, "saveListToPref " + list);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        PreferencesManager.getInstance(context).setThirdPartyList(json);
    }

    public boolean containsThirdpartyLater() {
        return getThirdPartyConsentLater() != null;
    }

    public boolean containsThirdpartyNeverAsk() {
        return getThirdPartyConsentNeverAsk() != null;
    }

    public ThirdParty getThirdPartyByName(String name) {
        for (ThirdParty tp : this) {
            if (tp.getName().equals(name)) {
                return tp;
            }
        }
        return null;
    }

    public ThirdParty getThirdPartyConsentLater() {
        for (ThirdParty tp : this) {
            if (tp.isConsentLater()) {
                return tp;
            }
        }
        return null;
    }

    public ThirdParty getThirdPartyConsentNeverAsk() {
        for (ThirdParty tp : this) {
            if (tp.isConsentNeverAgain()) {
                return tp;
            }
        }
        return null;
    }

    public ThirdParty getThirdPartyWithFirstValidUrls() {
        for (ThirdParty tp : this) {
            // The null check comes first, so entries without urls are skipped rather than
            // dereferenced.
            if (tp.getUrls() != null && tp.getUrls().hasValidUrls()) {
                return tp;
            }
        }
        return null;
    }

    /**
     * Stops at the first entry without combined consent. An empty list gives true, because ret
     * starts as true.
     */
    public boolean hasConsentFromAllThirdParty() {
        boolean ret = true;
        for (ThirdParty thirdparty : this) {
            ret = thirdparty.getAcceptance().hasCombinedConsentBeenGranted();
            if (!ret) {
                break;
            }
        }
        return ret;
    }

    public boolean hasThirdPartyConsentLater() {
        for (ThirdParty tp : this) {
            if (tp.isConsentLater()) {
                return true;
            }
        }
        return false;
    }

    public void setAllThirdPartiesAcceptance(boolean b) {
        Log.d(TAG, "setAllThirdPartiesAcceptance " + b);

        for (ThirdParty tp : this) {
            // Each entry gets a new Acceptance with both flags set to b, replacing its previous
            // one.
            tp.setAcceptance(new Acceptance(b, b));
        }
    }

    public void setAllThirdPartiesConsentLater(boolean b) {
        for (ThirdParty tp : this) {
            tp.setConsentLater(b);
        }
    }

    public void setAllThirdPartiesConsentNeverAsk(boolean b) {
        for (ThirdParty tp : this) {
            tp.setConsentNeverAgain(b);
        }
    }

    @Override
    public String toString() {
        // Builds a multi-line form with one indented entry per line. toStringOneLiner below uses
        // each entry's one-line form and no indent.
        StringBuilder ret = new StringBuilder();
        ret.append(TAG);
        ret.append(" {\n");
        for (ThirdParty tp : this) {
            ret.append("    ");
            ret.append(tp.toString());
            ret.append("\n");
        }
        ret.append("}\n");
        return ret.toString();
    }

    public String toStringOneLiner() {
        StringBuilder ret = new StringBuilder();
        ret.append(TAG);
        ret.append(" {");
        for (ThirdParty tp : this) {
            ret.append(tp.toStringOneLiner());
            ret.append("\n");
        }
        ret.append("}");
        return ret.toString();
    }
}
