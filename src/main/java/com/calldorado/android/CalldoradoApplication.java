package com.calldorado.android;

import android.content.Context;

import com.calldorado.android.ad.AdLoader;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.android.ui.wic.WicController;
import com.calldorado.data.AppConfig;
import com.calldorado.data.CallInfo;
import com.calldorado.data.ColorSettings;

/**
 * The SDK's state, one per process. It keeps the application context of the latest caller that
 * gave one; a null context (as a field initialiser may pass) gets the same instance.
 */
public class CalldoradoApplication {

    public static String trafficUrl = "https://traffic.vendor.example";

    private static CalldoradoApplication instance;

    private Context context;
    private final ClientConfig clientConfig = new ClientConfig(this);
    private final AppConfig appConfig = new AppConfig();
    private final ColorSettings colorSettings = new ColorSettings(clientConfig);
    private final CallInfo callInfo = new CallInfo();
    private final WicController wicController = new WicController(this);
    private final AdLoader adLoader = new AdLoader();
    private CalldoradoCustomView customView;

    private CalldoradoApplication() {
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public ColorSettings getColorSettings() {
        return colorSettings;
    }

    public ColorSettings getColorScheme() {
        return colorSettings;
    }

    public CallInfo getCallInfo() {
        return callInfo;
    }

    public WicController getWicController() {
        return wicController;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }

    /**
     * The host app's own view for the after-call screen and the in-call window; null when it gave
     * none.
     */
    public CalldoradoCustomView getCustomView() {
        return customView;
    }

    public void setCustomView(CalldoradoCustomView customView) {
        this.customView = customView;
    }

    /**
     * The host app runs its own opt-in and hands the result to Calldorado.acceptConditions.
     */
    public boolean hasOwnOptIn() {
        return true;
    }
}
