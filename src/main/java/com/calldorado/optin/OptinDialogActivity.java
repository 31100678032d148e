/*
 * Hosts the third-party consent dialog in a bare activity. onCreate reads the third-party list and
 * a finish flag from the launching intent and shows the dialog. Each of the dialog's three
 * outcomes then either returns a result through finishOptin or just closes the activity.
 * finishOptin builds its result from stored preferences (the restored third-party list and the
 * EULA and privacy flags), not from the list handed to the listener callbacks. Statistics are sent
 * when the dialog is shown and when the user picks later or never-ask-again.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;

public class OptinDialogActivity extends Activity {

    private static final String TAG = OptinDialogActivity.class.getSimpleName();
    /**
     * Intent extra key, read with a default of false. When it is true, every dialog choice ends
     * through finishOptin with a result; when false, the activity finishes without setting one.
     */
    public static final String SHOULD_FINISH_FROM_DIALOG = "SHOULD_FINISH_FROM_DIALOG";

    /**
     * Method to handle third party consent dialog
     * @param list third party list
     * @param shouldFinishFromDialog if activity should finish after getting result
     */
    private void showConsentDialog(ThirdPartyList list, boolean shouldFinishFromDialog) {

        // The only calls to finish in this class are reached from these listener callbacks, so the
        // activity stays open until the dialog reports a choice.
        ThirdPartyConsentDialog.showDialog(this, list, false,
                new ThirdPartyConsentDialog.ThirdPartyUpdateListener() {
                    @Override
                    public void onAccepted(ThirdPartyList originalList) {
                        Log.d(TAG, "onAccepted: shouldFinishFromDialog="+shouldFinishFromDialog);
                        if(shouldFinishFromDialog) {
                            // Only acceptance returns RESULT_OK. Later and never-ask-again both
                            // send RESULT_CANCELED with the same source, and the method name is
                            // only logged, so the result intent does not tell those two apart.
                            finishOptin(OptinActivity.ActivityFinishingSource.BY_CONSENT_UPDATE, RESULT_OK, "onAccepted");
                        }else {
                            // No setResult is called on this path, so a caller that started this
                            // for a result gets RESULT_CANCELED with no data.
                            finish();
                        }
                    }

                    @Override
                    public void onLater(ThirdPartyList originalList) {
                        Log.d(TAG, "onLater: ask when doing reoptin, shouldFinishFromDialog="+shouldFinishFromDialog);
                        Calldorado.sendStat(OptinDialogActivity.this, "optin_consent_dialog_update_later");
                        if(shouldFinishFromDialog) {
                            finishOptin(OptinActivity.ActivityFinishingSource.BY_CONSENT_UPDATE, RESULT_CANCELED, "onLater");
                        }else {
                            finish();
                        }
                    }

                    @Override
                    public void onNeverAskAgain(ThirdPartyList list) {
                        Log.d(TAG, "onNeverAskAgain: never ask again until new consent update, shouldFinishFromDialog="+shouldFinishFromDialog);
                        Calldorado.sendStat(OptinDialogActivity.this, "optin_consent_dialog_update_neverask");
                        if(shouldFinishFromDialog) {
                            finishOptin(OptinActivity.ActivityFinishingSource.BY_CONSENT_UPDATE, RESULT_CANCELED, "onNeverAskAgain");
                        } else{
                            finish();
                        }
                    }
                });
    }


    /**
     * The result carries the fixed drop-out step "ConsentDialog", the source name, the list
     * restored from preferences, and the EULA and privacy flags as they are stored at the moment
     * of finishing.
     */
    public void finishOptin(OptinActivity.ActivityFinishingSource source, int resultCode, String calledMethodName) {
        final boolean resultOK = (resultCode == Activity.RESULT_OK) ? true : false;
        Log.d(TAG, "finishing optin from " + calledMethodName + ", status OK = " + resultOK + ", source = " + source.toString());
        // finish the activity and send the result back
        Intent resultIntent = new Intent();
        resultIntent.putExtra("drop_out_step", "ConsentDialog");
        resultIntent.putExtra("drop_out_source", source.toString());

        // the third party list is restored from the preferences
        resultIntent.setExtrasClassLoader(ThirdParty.class.getClassLoader());
        resultIntent.putExtra("EXTRA_THIRD_PARTY_LIST", ThirdPartyList.restoreListFromPref(this));

        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        resultIntent.putExtra("status_consent_eula_granted", preferencesManager.isOptinEulaAccepted());
        resultIntent.putExtra("status_consent_pp_granted", preferencesManager.isOptinPrivacyPolicyAccepted());

        // setResult has to run before finish, or the result is not delivered to the caller.
        setResult(resultCode, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_optin);

        // The parsed list goes straight to the dialog with no null check here.
        ThirdPartyList list = Utils.parseThirdPartyList(getIntent());
        boolean finishActivityFromDialog = getIntent().getBooleanExtra(SHOULD_FINISH_FROM_DIALOG, false);

        showConsentDialog(list, finishActivityFromDialog);

        // Runs on every onCreate, so each creation of this activity shows the dialog and sends
        // this stat again.
        Calldorado.sendStat(this, "optin_consent_dialog_update_shown_aftercall");
        Log.d(TAG, "onCreate()");
    }
}
