package com.qualityinfo;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the InsightCore (P3) network-measurement SDK: it keeps its state (initialised, an
 * installation GUID, which services run) and measures nothing.
 */
public final class InsightCore {

    private static String guid;
    private static boolean connectivityTest;
    private static boolean coverageMapper;
    private static boolean voiceService;
    private static boolean appUsageService;
    private static boolean trafficAnalyzer;

    private InsightCore() {
    }

    public static synchronized void init(Context context, String settings) {
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
    }

    public static synchronized boolean isInitialized() {
        return guid != null;
    }

    public static synchronized String getGUID() {
        return guid;
    }

    public static boolean getConnectivityTestEnabled() {
        return connectivityTest;
    }

    public static void setConnectivityTestEnabled(boolean enabled) {
        connectivityTest = enabled;
    }

    public static boolean getCoverageMapperServiceEnabled() {
        return coverageMapper;
    }

    public static void setCoverageMapperServiceEnabled(boolean enabled) {
        coverageMapper = enabled;
    }

    public static boolean getVoiceServiceEnabled() {
        return voiceService;
    }

    public static void setVoiceServiceEnabled(boolean enabled) {
        voiceService = enabled;
    }

    public static boolean getAppUsageServiceEnabled() {
        return appUsageService;
    }

    public static void setAppUsageServiceEnabled(boolean enabled) {
        appUsageService = enabled;
    }

    public static boolean getTrafficAnalyzerEnabled() {
        return trafficAnalyzer;
    }

    public static void setTrafficAnalyzerEnabled(boolean enabled) {
        trafficAnalyzer = enabled;
    }
}
