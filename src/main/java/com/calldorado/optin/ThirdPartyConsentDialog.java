/*
 * Builds and shows a title-less, one-button dialog about updated third-party terms, linking to the
 * EULA of the first third party in the list with valid urls. Before showing, it writes flow_key 1
 * to the default shared preferences. It sends a stat if the first-update flag is set, and clears
 * the later and never-ask flags on the passed list in memory. Accepting or pressing back does the
 * same work: clear those flags again, save the list, mark the consent decision taken, store
 * accepted_key, call onAccepted and dismiss.
 */
package com.calldorado.optin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;

public class ThirdPartyConsentDialog {

    private static final String TAG = "ThirdPartyConsentDialog";


    /**
     * Returns the dialog after it is already shown; the caller can keep it to dismiss it. The
     * thirdPartyList passed in is changed in place and handed back through the listener, so the
     * caller's own object carries the cleared flags.
     */
    public static Dialog showDialog(final Context context,
    final ThirdPartyList thirdPartyList, final boolean showNeverAsk,
    final ThirdPartyUpdateListener thirdPartyUpdateListener) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutInflater.from(context)
                .inflate((R.layout.dialog_terms_update), null));
        // Outside touches do not close the dialog; with the key listener below, only the accept
        // button or back closes it.
        dialog.setCanceledOnTouchOutside(false);

        // getWindow can be null, so the full-width, centered layout is applied only when a window
        // exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        Button acceptBtn;
        TextView appNameTathirdPartytv;


        acceptBtn = dialog.findViewById(R.id.update_optin_accept_btn);


        appNameTathirdPartytv = dialog.findViewById(R.id.update_optin_app_name);


        // May be null when no entry has valid urls; the body then shows the plain text with no
        // link and an error is logged.
        ThirdParty thirdParty = thirdPartyList.getThirdPartyWithFirstValidUrls();


        // Body text, followed by a link to the EULA of the first third party with valid urls
        SpannableStringBuilder bodyText = new SpannableStringBuilder();
        bodyText.append(context.getString(R.string.consent_dialog_body_text));


        if (thirdParty != null) {
            bodyText.append(" ");

            // Appends the highlighted key phrase, linked to that third party's EULA url.
            bodyText.append(Utils.highLightTextAndAddUrl(context, null,
                    context.getString(R.string.consent_dialog_body_text_key), thirdParty.getUrls().getEula(), "optin_more_info_eula"));

        } else {
            Log.e(TAG, "showDialog: no urls to show!");
        }

        TextView bodyTv = dialog.findViewById(R.id.update_optin_body);
        bodyTv.setText(bodyText);
        // Without LinkMovementMethod the spans appended above would be drawn but would not respond
        // to taps.
        bodyTv.setMovementMethod(LinkMovementMethod.getInstance());


        ImageView icon = dialog.findViewById(R.id.update_optin_icon);
        // If the package manager cannot find this app's package, the stack trace is printed and
        // the image view keeps whatever the layout gave it.
        try {
            icon.setImageDrawable(context.getPackageManager()
                    .getApplicationIcon(context.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appNameTathirdPartytv.setText(Utils.getAppName(context));


        Log.d(TAG, "showDialog: ");
        // Reads the stored list only for logging; it does not replace or merge into
        // thirdPartyList.
        if (ThirdPartyList.restoreListFromPref(context).getThirdPartyConsentLater() != null)
            Log.d(TAG, "showDialog: show never");


        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        // The flag is cleared as soon as it is read. The first-shown stat therefore goes out once,
        // and not again on later showings unless something sets the flag back to true.
        boolean receivedFirstNewConsent = preferencesManager.isFirstConsentUpdateShown();
        if (receivedFirstNewConsent) {
            preferencesManager.setFirstConsentUpdateShown(false);
            Calldorado.sendStat(context, "optin_consent_dialog_update_shown_first");
        }


        // flow_key is written as 1 on every showing, before the user has made any choice.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit()
            .putInt("flow_key", 1)
            .apply();


        // These changes live only in memory; they reach storage only when the accept or back path
        // calls saveListToPref.
        thirdPartyList.setAllThirdPartiesConsentLater(false);
        thirdPartyList.setAllThirdPartiesConsentNeverAsk(false);


        acceptBtn.setOnClickListener(v -> {
            thirdPartyList.setAllThirdPartiesConsentLater(false);
            thirdPartyList.setAllThirdPartiesConsentNeverAsk(false);
            ThirdPartyList.saveListToPref(context, thirdPartyList);

            // The first-accepted stat needs two things: no consent decision recorded yet, and
            // Utils.isFirstStatSend returning false for that stat name. The decision flag is set
            // right after, so a later accept skips this block.
            if (!preferencesManager.isFirstConsentDecisionTaken()) {
                if (!Utils.isFirstStatSend(context, "optin_consent_dialog_update_accepted_first")) {
                    Calldorado.sendStat(context, "optin_consent_dialog_update_accepted_first");
                }
            }
            preferencesManager.setFirstConsentDecisionTaken(true);
            // Sent on every accept, unlike the first-only stat above.
            Calldorado.sendStat(context, "optin_consent_dialog_update_accepted");
            preferences.edit()
                    .putBoolean("accepted_key", true)
                    .apply();
            thirdPartyUpdateListener.onAccepted(thirdPartyList);
            dialog.dismiss();
        });

        // Pressing back is treated as accepting; every key event is consumed
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface1, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Repeats the accept steps, but sends its own back stat instead of the
                        // accepted stat and never checks or sends the first-accepted stat.
                        Calldorado.sendStat(context, "optin_consent_dialog_update_back");
                        thirdPartyList.setAllThirdPartiesConsentLater(false);
                        thirdPartyList.setAllThirdPartiesConsentNeverAsk(false);
                        ThirdPartyList.saveListToPref(context, thirdPartyList);

                        preferencesManager.setFirstConsentDecisionTaken(true);
                        preferences.edit()
                                .putBoolean("accepted_key", true)
                                .apply();
                        thirdPartyUpdateListener.onAccepted(thirdPartyList);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });

        dialog.show();

        return dialog;

    }


    /**
     * Callback for the dialog's outcome; showDialog calls onAccepted from both the button and back
     * paths, passing the same list it received.
     */
    public interface ThirdPartyUpdateListener {
        void onAccepted(ThirdPartyList thirdPartyList);

        void onLater(ThirdPartyList thirdPartyList);

        void onNeverAskAgain(ThirdPartyList thirdPartyList);
    }

    /**
     * Instance entry point that passes all four arguments unchanged to the static showDialog and
     * returns its dialog.
     */
    public Dialog showDialogHelper(
            Context context,
            ThirdPartyList thirdPartyList,
            boolean showNeverAsk,
            ThirdPartyUpdateListener thirdPartyUpdateListener) {
        return (showDialog(context, thirdPartyList, showNeverAsk, thirdPartyUpdateListener));
    }


}
