/*
 * Turns a stored flow number and accepted flag into an ElnezoSDK consent flow with matching text,
 * then reports them to the SDK. Both values are read from the androidx default shared preferences
 * under flowKey and acceptedKey. applyConsent reports only an acceptance, while updateConsent
 * reports either outcome. Both methods overwrite the same static fields, so after a call they hold
 * the values from the most recent call.
 */
package me.lannolix.client.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.calldorado.optin.OptinApi;
import com.elnezo.cuebiqsdk.ElnezoSDK;

import me.lannolix.free.R;

public class ElnezoConsent {

    /**
     * These keys are public and non-final so other code can write the values read here: the flow
     * is stored as an int and the accepted flag as a boolean.
     */
    public static String flowKey = "flow_key";
    public static String acceptedKey = "accepted_key";
    /**
     * Static cache that each call to either method refills before using it.
     */
    private static SharedPreferences prefs;
    private static int consentFlow;
    private static boolean consentAccepted;
    private static String consentText;

    public static void applyConsent(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        consentAccepted = prefs.getBoolean(acceptedKey, false);
        consentFlow = prefs.getInt(flowKey, 0);
        ElnezoSDK.RegulationConsentFlow regulationConsentFlow;

        // Flow 1 uses the consent dialog text and flow 2 the delete-data string resource. Any
        // other value, including the default 0 when nothing is stored, uses the location screen
        // text. For example, a stored 5 gives CONSENT_NOTICE with the location text.
        switch (consentFlow) {
            case 1:
                regulationConsentFlow = ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText = OptinApi.getTextOnConsentDialog(context);
                break;
            case 2:
                regulationConsentFlow = ElnezoSDK.RegulationConsentFlow.SETTINGS;
                consentText = context.getResources().getString(R.string.cdo_delete_data_string);
                break;
            default:
                regulationConsentFlow = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText = OptinApi.getTextOnLocationScreen(context);
                break;
        }

        Log.d("ElnezoInitClass", "initElnezo: consent flow = " + consentFlow);
        Log.d("ElnezoInitClass", "initElnezo: consent accepted = " + consentAccepted);
        Log.d("ElnezoInitClass", "initElnezo: consent text  = " + consentText);

        // A refusal is not reported here, so an unset or false flag leaves the SDK's consent as it
        // was.
        if (consentAccepted) {
            ElnezoSDK.userUpdatedConsentGranting(context, consentAccepted, regulationConsentFlow, consentText);
        }
    }

    public static void updateConsent(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        consentAccepted = prefs.getBoolean(acceptedKey, false);
        consentFlow = prefs.getInt(flowKey, 0);
        ElnezoSDK.RegulationConsentFlow regulationConsentFlow;

        switch (consentFlow) {
            case 1:
                regulationConsentFlow = ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText = OptinApi.getTextOnConsentDialog(context);
                break;
            case 2:
                regulationConsentFlow = ElnezoSDK.RegulationConsentFlow.SETTINGS;
                consentText = context.getResources().getString(R.string.cdo_delete_data_string);
                break;
            default:
                regulationConsentFlow = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText = OptinApi.getTextOnLocationScreen(context);
                break;
        }

        Log.d("ElnezoInitClass", "updateElnezo: consent flow = " + consentFlow);
        Log.d("ElnezoInitClass", "updateElnezo: consent accepted = " + consentAccepted);
        Log.d("ElnezoInitClass", "updateElnezo: consent text  = " + consentText);
        // Unlike applyConsent, this sends a false flag too, so a withdrawn consent reaches the SDK
        // whenever ThirdPartyRunner rechecks its configuration.
        ElnezoSDK.userUpdatedConsentGranting(context, consentAccepted, regulationConsentFlow, consentText);
    }

}
