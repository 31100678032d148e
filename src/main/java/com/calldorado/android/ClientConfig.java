package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.Calldorado;

import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK's settings and counters, kept in the "calldorado" preferences. Conditions are lists of
 * condition names joined by commas, as DimensionUtils.conditionsAccepted compares them.
 */
public class ClientConfig {

    public static final String PREFS_NAME = "calldorado";
    private static final String CDO_VERSION = "4.9.424";
    private static final String DEFAULT_CONDITIONS = "EULA,PRIVACY_POLICY";

    private final CalldoradoApplication application;

    ClientConfig(CalldoradoApplication application) {
        this.application = application;
    }

    public SharedPreferences prefs() {
        return application.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean bool(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private int integer(String key, int def) {
        return prefs().getInt(key, def);
    }

    private long number(String key) {
        return prefs().getLong(key, 0L);
    }

    private String text(String key, String def) {
        return prefs().getString(key, def);
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    // The host app's brand logo in the after-call header; none is set.
    public int getAppLogoResId() {
        return integer("appLogoResId", -1);
    }

    // In-call window (WIC): the real-time caller-ID setting
    public boolean isWicEnabled() {
        return isSettingEnabled(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID.name());
    }

    public boolean isCfgWindowLastLocationSetFromWIC() {
        return bool("cfgWindowLastLocationSetFromWIC", false);
    }

    public boolean useDefaultWicPosition() {
        return !isCfgWindowLastLocationSetFromWIC();
    }

    public int getCfgWindowLastLockscreenLocation() {
        return integer("cfgWindowLastLockscreenLocation", 0);
    }

    public int getCfgWindowLastWICLocation() {
        return integer("cfgWindowLastWICLocation", 0);
    }

    // Opt-in
    public boolean isSharedOptInAccepted() {
        return bool("cfgIsOptInAccepted", false);
    }

    public boolean isSharedOptInConfirmed() {
        return bool("optInHasBeenShown", false);
    }

    public boolean isOwnOptInAccepted() {
        return bool("ownOptInAccepted", false);
    }

    /**
     * The conditions accepted through Calldorado.acceptConditions, joined by commas.
     */
    public String getAcceptedConditions() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Calldorado.Condition, Boolean> e : Calldorado.getAcceptedConditions(application.getContext()).entrySet()) {
            if (e.getValue()) {
                sb.append(sb.length() > 0 ? "," : "").append(e.getKey().name());
            }
        }
        return sb.toString();
    }

    // Caller-ID settings (Calldorado.SettingsToggle names); all are off until set
    public boolean isSettingEnabled(String toggle) {
        return bool("setting_" + toggle, false);
    }

    public void setSetting(String toggle, boolean enabled) {
        put("setting_" + toggle, enabled);
    }

    // Counters
    public String getReferral() {
        return text("referral", "");
    }

    public long getLastCallTime() {
        return number("lastCallTime");
    }

    public void setLastCallTime(long time) {
        put("lastCallTime", time);
    }

    public int getAftercallCount() {
        return integer("aftercallCount", 0);
    }

    public void countAftercall() {
        put("aftercallCount", getAftercallCount() + 1);
    }

    public int getAftercallWithAdCount() {
        return integer("aftercallWithAdCount", 0);
    }

    public int getAdsLoadedCount() {
        return integer("adsLoadedCount", 0);
    }

    public String getLastAdLoadedTime() {
        return text("lastAdLoadedTime", "");
    }

    public boolean isWaterfallRunning() {
        return bool("waterfallRunning", false);
    }

    public String getWaterfallStatus() {
        return text("waterfallStatus", "");
    }

    public long getWaterfallStartTime() {
        return number("waterfallStartTime");
    }

    public long getWaterfallEndTime() {
        return number("waterfallEndTime");
    }

    /**
     * Records one ad waterfall: its status, times and, when it filled, the loaded ad.
     */
    public void setWaterfallResult(String status, long start, long end, boolean filled) {
        put("waterfallRunning", false);
        put("waterfallStatus", status);
        put("waterfallStartTime", start);
        put("waterfallEndTime", end);
        if (filled) {
            put("adsLoadedCount", getAdsLoadedCount() + 1);
            put("lastAdLoadedTime", String.valueOf(end));
        }
    }

    public int getCdoVersion() {
        return Integer.parseInt(CDO_VERSION.replace(".", ""));
    }

    // Data partners: the server's default conditions and the client's own
    public String getCountry() {
        return text("country", "");
    }

    public String getTutelaDefault() {
        return text("tutelaDefault", DEFAULT_CONDITIONS);
    }

    public String getMarsMediaDefault() {
        return text("marsMediaDefault", DEFAULT_CONDITIONS);
    }

    public String getTenjinDefault() {
        return text("tenjinDefault", DEFAULT_CONDITIONS);
    }

    public String getP3Default() {
        return text("p3Default", DEFAULT_CONDITIONS);
    }

    public String getTutelaClient() {
        return text("tutelaClient", getTutelaDefault());
    }

    public String getMarsMediaClient() {
        return text("marsMediaClient", getMarsMediaDefault());
    }

    public String getTenjinClient() {
        return text("tenjinClient", getTenjinDefault());
    }

    public String getP3Client() {
        return text("p3Client", getP3Default());
    }

    public boolean isP3Enabled() {
        return bool("p3Enabled", false);
    }

    public String getP3Conditions() {
        return getP3Client();
    }

    public boolean isMarsMediaEnabled() {
        return bool("marsMediaEnabled", false);
    }

    public String getMarsMediaConditions() {
        return getMarsMediaClient();
    }

    public boolean isTutelaEnabled() {
        return bool("tutelaEnabled", false);
    }

    public String getTutelaConditions() {
        return getTutelaClient();
    }

    public boolean getTenjinEnabled() {
        return bool("tenjinEnabled", false);
    }

    public String getTenjinConditions() {
        return getTenjinClient();
    }

    public boolean hasTenjinRun() {
        return bool("tenjinRun", false);
    }

    public void markTenjinSuccess() {
        put("tenjinRun", true);
    }

    public void setTenjinCampaignId(String id) {
        put("tenjinCampaignId", id);
    }

    // Debug server page
    public boolean isDebugConfig() {
        return bool("debugConfig", false);
    }

    public void setDebugConfig(boolean debugConfig) {
        put("debugConfig", debugConfig);
    }

    public boolean isStaging() {
        return bool("staging", false);
    }

    public void setStaging(boolean staging) {
        put("staging", staging);
    }

    public void setStatsUrl(String url) {
        put("statsUrl", url);
    }

    public void setConfigChanged(boolean changed) {
        put("configChanged", changed);
    }

    public boolean isDemoMode() {
        return bool("demoMode", false);
    }

    public void setDemoMode(boolean demoMode) {
        put("demoMode", demoMode);
    }

    public void setDemoSetting(int setting) {
        put("demoSetting", setting);
    }

    public int getFanLayout() {
        return integer("fanLayout", 0);
    }

    public void setFanLayout(int layout) {
        put("fanLayout", layout);
    }

    public int getZoneLayout() {
        return integer("zoneLayout", 0);
    }

    public void setZoneLayout(int layout) {
        put("zoneLayout", layout);
    }

    /**
     * Every stored setting, one "key = value" line each, in key order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ClientConfig\n");
        for (Map.Entry<String, ?> e : new TreeMap<>(prefs().getAll()).entrySet()) {
            sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
