/*
 * Decides for each data-collection SDK whether to start or stop it. Each decision combines a
 * Remote Config flag with location consent being given and data selling not being disabled.
 * runThirdParties is the entry point: it configures SdkCore, then ElnezoSDK and its consent,
 * registers the DAU alarm, and then starts or stops TrackingManager. Every run reads the current
 * flags and consent, so calling it again after consent changes applies the change. deleteUserData
 * chains two SDK deletions and reports one combined result.
 */
package me.lannolix.client.helpers;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calldorado.optin.OptinApi;
import com.calldorado.optin.ThirdPartyConstants;
import com.obrazo.sdk.workers.TrackingManager;
import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.raltatia.datacollection.SdkCore;
import com.raltatia.datacollection.apikey.ApiKey;
import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.SdkInitException;
import com.raltatia.datacollection.forgetuser.ForgetUserListener;

import me.lannolix.client.dau.DAUAlarmScheduler;

public class ThirdPartyRunner {
    private static final String TAG = "s";
    /**
     * Passed to SdkCore.initialiseSdk2 when that SDK is initialised in checkRaltaTiaConfiguration.
     */
    private static final ApiKey raltaTiaConfig = new ApiKey(
            "ZcOu4Bj19zuNLEJI9+hIz0eOFeJiTWYBLpTKkSMg/gblBR+tZuTtKgt7mf2FnRovLcu7WJHpqNMg/7zIaRjVUBopOW2y1HYTB+YTCHJgPz2V7Mb7maNRBQHWIT7KTntbIeLaoRaJYgumWp0N1VJjRuYAQvu+eQHQsN6j0Eh8XOBiFogXxIdpwfKaV3EXOy6XhT7frFtIAM/W/qpqL6UKuGPewmDXlEiEBAz3cUmWNj1zVknTAta09RErfKJOy9R4m/3EqUd9Zab5GjCjBtamMtL8V8n8nsA6kNjicy4izgrghHq8gLLVlfTiFOOn1FrrFzCo233LXV0tvqSH5wE3U/Vz0nlPtRlRR33iHhFM25FLvQpG/JJ0/tpF/C7YTvzuJyZv/LSPEaRGBlhh7ZKH2up40UQ4NrKfINc9Nvh6opQGjC09FLXhnSrKu3lZ84A5j8HQaFFbZwaeXVgfPOITqiXKa4yFPIycoc9aVHtShOhl5znFa0KSFyay8cop/HfiepYRVoha7itpaf0nIUh/uMVY5ZQUd3eUZQv77O2JWTE="
    );

    /**
     * Called once, from the innermost callback of deleteUserData.
     */
    public interface DeleteResultListener {
        void onResult(boolean deleteSuccess);
    }

    /**
     * All four conditions must hold; a null context gives false before any flag or consent is
     * read. The provider flag is read again through ProviderFlags on every call.
     */
    public static boolean isProviderEnabled(Context context, ThirdPartyConstants.Providers provider) {
        return context != null && ProviderFlags.forProvider(provider).isEnabled()
                && OptinApi.Legality.isLocationConsentGiven(context)
                && !OptinApi.Legality.isDataSellDisabled(context);
    }

    private static void checkElnezoConfiguration(Context context, String source) {
        boolean conditionsAccepted = isProviderEnabled(context, ThirdPartyConstants.Providers.ELNEZO);

        Log.d(TAG, "checkElnezoConfiguration: conditionsAccepted = " + conditionsAccepted);

        // The SDK is initialised only on API 17 or later and only with consent; otherwise nothing
        // is initialised, but collection is still set below.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (conditionsAccepted)) {
            Log.d(TAG, "checkElnezoConfiguration: initialize enableSDKCollection");
            ElnezoSDK.initialize(context);
        } else {
            Log.d(TAG, "checkElnezoConfiguration: disableSDKCollection");
        }

        // This runs on both branches, so a false result disables collection even on older devices.
        // updateConsent then reports the stored consent, including a refusal.
        ElnezoSDK.setDataCollectionEnabled(context, conditionsAccepted);
        ElnezoConsent.updateConsent(context);
    }

    private static void checkRaltaTiaConfiguration(Context context, String source) {
        // SdkCore is gated by the OPEN_SIGNAL provider, which reads the os_ keys in ProviderFlags.
        boolean conditionsAccepted = isProviderEnabled(context, ThirdPartyConstants.Providers.OPEN_SIGNAL);
        Log.d(TAG, "checkRaltaTiaConfiguration: conditionsAccepted = " + conditionsAccepted);

        try {
            if (conditionsAccepted) {
                // Inside the SDK's own process, collection starts directly; in any other process
                // the SDK is initialised with the API key instead.
                if (SdkCore.isSdkProcess(context)) {
                    Log.d(TAG, "checkRaltaTiaConfiguration: startDataCollection");
                    SdkCore.startDataCollection(context);
                } else {
                    Log.d(TAG, "checkRaltaTiaConfiguration: initialiseSdk");
                    SdkCore.initialiseSdk2(context, raltaTiaConfig, true);
                }
            } else {
                // Without consent, collection is stopped only inside the SDK process; in other
                // processes the only action is the log line.
                Log.d(TAG, "checkRaltaTiaConfiguration: isInRaltaTiaProcess = " + SdkCore.isSdkProcess(context));
                if (SdkCore.isSdkProcess(context)) {
                    Log.d(TAG, "checkRaltaTiaConfiguration: stopDataCollection");
                    SdkCore.stopDataCollection(context);
                }
            }
        } catch (SdkInitException | ApiKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears data in sequence: SdkCore.forgetUser2 first, then TrackingManager.clearUserData, then a single
     * onResult. If the second clear reports false, the result is false. Otherwise the first step's
     * success counts only while SdkCore.isSdkProcess is true; when it is false, the result is true.
     */
    public static void deleteUserData(final Context context, final DeleteResultListener listener) {
        Log.d(TAG, "deleteUserData: ");
        SdkCore.forgetUser2(context, new ForgetUserListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // A failure to stop collection is printed and ignored, so the second clear
                    // still runs.
                    try {
                        SdkCore.stopDataCollection(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Examples: forget true, in the SDK process, clear true gives true; forget false,
                // in the SDK process, clear true gives false; forget false, outside the SDK
                // process, clear true gives true.
                TrackingManager.clearUserData(context, firstClearCall -> {
                    if (firstClearCall) {
                        if (SdkCore.isSdkProcess(context)) {
                            listener.onResult(success);
                        } else {
                            listener.onResult(true);
                        }
                    } else {
                        listener.onResult(false);
                    }
                });
            }
        });
    }

    /**
     * The four steps always run in this order, and from is used only for logging. Each step reads
     * Remote Config again, so values activated before this call take effect.
     */
    public static void runThirdParties(Context context, String from) {

        Log.d(TAG, "runThirdparties started from: " + from);
        checkRaltaTiaConfiguration(context, from);
        checkElnezoConfiguration(context, from);
        DAUAlarmScheduler.registerAlarm(context);
        updateObraZoTracking(context);
    }

    /**
     * Uses the same consent gate as isProviderEnabled, but with the obrazo_enable flag.
     * Anything else stops tracking, so a withdrawn consent stops it on the next run.
     */
    private static void updateObraZoTracking(Context context) {
        // The obrazo_enable flag is read from Remote Config on every run.
        if (FirebaseRemoteConfig.getInstance().getBoolean("obrazo_enable")
                && !OptinApi.Legality.isDataSellDisabled(context)
                && OptinApi.Legality.isLocationConsentGiven(context)) {
            TrackingManager.startTracking(context);
        } else {
            TrackingManager.stopTracking(context);
        }
    }
}
