package com.elnezo.cuebiqsdk.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's GDPR answer and the switches that allow collection, kept in preferences.
 */
public final class GDPRStatusProvider {

    public enum GDPRComplianceStatus {
        UNKNOWN, ACCEPTED, REFUSED
    }

    private static final String COMPLIANCE = "gdpr_compliance_status";
    private static final String COLLECTION_NON_GDPR_COUNTRY = "collection_enabled_non_gdpr_country";
    private static final String DATA_COLLECTION = "data_collection_enabled";

    private final SharedPreferences preferences;

    public GDPRStatusProvider(Context context) {
        this.preferences = context.getSharedPreferences("elnezo_gdpr", Context.MODE_PRIVATE);
    }

    public GDPRComplianceStatus getComplianceStatus() {
        return GDPRComplianceStatus.valueOf(preferences.getString(COMPLIANCE, GDPRComplianceStatus.UNKNOWN.name()));
    }

    public void setCompliance(boolean accepted) {
        GDPRComplianceStatus status = accepted ? GDPRComplianceStatus.ACCEPTED : GDPRComplianceStatus.REFUSED;
        preferences.edit().putString(COMPLIANCE, status.name()).apply();
    }

    public void setCollectionEnableStatusForNonGDPRCountry(boolean enabled) {
        preferences.edit().putBoolean(COLLECTION_NON_GDPR_COUNTRY, enabled).apply();
    }

    /**
     * The host app's switch; on until the app turns it off.
     */
    public boolean isDataCollectionEnabled() {
        return preferences.getBoolean(DATA_COLLECTION, true);
    }

    public void setDataCollectionEnabled(boolean enabled) {
        preferences.edit().putBoolean(DATA_COLLECTION, enabled).apply();
    }
}
