/*
 * Runs the location permission page of the opt-in flow. It explains why location is wanted,
 * requests coarse, fine and background location in one request when the button is pressed, and
 * advances the flow once the result arrives. shouldShow decides whether the page appears, and
 * layoutReady sets up texts, stats, preferences and the partner link. onCtaClicked starts the
 * request, and onRequestPermissionsResult classifies the outcome as granted, denied or
 * never-ask-again and reports it. The pm and pref fields are filled in layoutReady and read later
 * by the click and result handlers, so those handlers depend on layoutReady having completed.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.model.LinkifyModel;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationPage extends BasePage {
    public static final String TAG = LocationPage.class.getSimpleName();
    /**
     * Identifies this page's permission request; a result with any other code only logs and does
     * not move the flow on.
     */
    private static final int REQUEST_CODE = 2802;

    private PageGenericBinding binding;
    private PreferencesManager pm;
    private SharedPreferences pref;
    /**
     * Set only when a result containing coarse location arrives; a result with no entries leaves
     * it false.
     */
    private boolean hasUserChosen;
    /**
     * Filled by getLinkedTextsStrings with the text between the first two ### markers of the body
     * resource; it stays empty when the resource has fewer than two markers.
     */
    private String partnerLinkText = "";
    private boolean partnerLinkClicked;

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    protected void layoutCreated(Object binding) {
        if (binding instanceof PageGenericBinding) {
            this.binding = (PageGenericBinding) binding;
        }
    }

    @Override
    protected void layoutReady(View view) {
        // Without an activity the method returns before pm and pref are assigned, which leaves
        // both null for the later handlers.
        if (getOptinActivity() == null) {
            return;
        }
        Log.d(TAG, "layoutReady: ");
        Calldorado.sendStat(getOptinActivity(), "optin_screen_location_shown");

        sendNotificationStatsIfNeeded("optin_notification_location_shown");
        sendFirstNotificationStatsIfNeeded("optin_notification_location_shown_first");

        pm = PreferencesManager.getInstance(getContext());

        // On Android 10 and later, a stored flag saying location was given at an earlier result
        // triggers an extra stat each time the page is laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && pm.isLocationPermissionGiven()) {
            Calldorado.sendStat(getOptinActivity(), "optin_permission_location_allowonce");
        }

        pref = PreferenceManager.getDefaultSharedPreferences(getOptinActivity());
        // The flow key is reset to 0 each time the page is laid out, while the button later
        // records acceptance under a separate key.
        pref.edit().putInt("flow_key", 0).apply();

        binding.optinThemeCtaBtn.setOnClickListener(view1 -> onCtaClick(view1));

        getPrefManager().setOptinLocationScreenShown(true);

        // Order matters here. The default texts go in first, then the custom pass replaces and
        // reorders the body, and only after that does setPartnersLink turn the ### markers in the
        // final body into a clickable span.
        setViewsVisibility(View.VISIBLE);
        setTexts();
        setImage();

        setupForCustomViews();
        setPartnersLink();
        getLinkedTextsStrings();
    }

    public boolean getPartnerLinkClicked() {
        return partnerLinkClicked;
    }

    public boolean getHasUserChosen() {
        return hasUserChosen;
    }

    @Override
    public boolean shouldShow(OptinActivity optinActivity) {

        Log.d(TAG, "checkPermissions " + PERMISSIONS.toString());
        Log.d(TAG, "checkPermissions: shouldShowRationale = " + ActivityCompat.shouldShowRequestPermissionRationale
                (getOptinActivity(), Manifest.permission.READ_PHONE_STATE) + ", welcomeFirstReq = " + getPrefManager().isOptinWelcomeRequestedShown());
        // The page is shown only on Android 6.0 and later, while coarse location is not granted
        // and isNeverAskAgain is false; below 6.0 this returns false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getOptinActivity(), Manifest.
                permission.ACCESS_COARSE_LOCATION) != (PackageManager.PERMISSION_GRANTED)
                && !isNeverAskAgain());

    }

    private void setTexts() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_location));
        binding.optinThemeCtaBtn.setText(getString(R.string.optin_theme_cta_location));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_location));
        binding.incHeaderTv.setText(Utils.getHeaderTextLocation(getContext()));
    }


    private void setImage() {
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_location);
    }

    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);
    }


    /**
     * Built with an instance initializer, so each page holds its own list; background location is
     * asked for together with the foreground permissions in one request.
     */
    private ArrayList<String> PERMISSIONS = new ArrayList<String>() {
        {
            add(Manifest.permission.ACCESS_COARSE_LOCATION);
            add(Manifest.permission.ACCESS_FINE_LOCATION);
            add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    };

    private void onCtaClick(View view) {
        onCtaClicked();
    }

    /**
     * The callback passes the clicked span text, and only a match with the partner text extracted
     * from the resource marks the link as clicked.
     */
    private void onPartnerLinkTextClicked(String linkText) {
        if (linkText.equals(partnerLinkText)) {
            setPartnerLinkClicked(true);
        }
    }

    /**
     * Example: for "Data goes to ###our partners### daily", the first cut leaves "our partners###
     * daily" and the second takes "our partners". With one marker or none, partnerLinkText is left
     * as it was.
     */
    private void getLinkedTextsStrings() {
        String bodyText = getString(R.string.optin_theme_body_location);
        if (bodyText.indexOf("###") != -1){
            bodyText = bodyText.substring(bodyText.indexOf("###") + "###".length());

            if (bodyText.indexOf("###") != -1){
                partnerLinkText = bodyText.substring(0, bodyText.indexOf("###"));
            }
        }
    }

    private boolean isNeverAskAgain() {
        Log.d(TAG, "isNeverAskAgain: " + getPrefManager().isOptinLocationRequestedFirst() +
                "\n" + (ContextCompat.checkSelfPermission(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) +
                "\n" + !ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));

        // True only when the first-request flag is clear, coarse location is denied and the system
        // gives no rationale. While the flag is set, the result is false regardless of the
        // permission state.
        return !getPrefManager().isOptinLocationRequestedFirst() && ContextCompat.checkSelfPermission(getOptinActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void moveNext(boolean doAnimation) {
        Log.d(TAG, "moveNext() animate = " + doAnimation);
        pageMoving = true;
        getOptinActivity().nextPage();

        // Clearing the flag here lets later isNeverAskAgain checks report a permanent denial.
        getPrefManager().setOptinLocationRequestedFirst(false);
    }

    public static LocationPage newInstance() {

        Bundle b = new Bundle();

        LocationPage fragment = new LocationPage();
        fragment.setArguments(b);
        return fragment;
    }

    private void onCtaClicked() {

        // Consent is recorded as given on the click itself, before the system dialog returns any
        // result.
        getPrefManager().setLocationConsentGiven(true);

        if (OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.LOCATION_SCREEN);
        }

        // Set before the request and cleared at the start of onRequestPermissionsResult.
        isPageRequestingPermission = true;
        String[] per_array = new String[PERMISSIONS.size()];
        requestPermissions(PERMISSIONS.toArray(per_array), REQUEST_CODE);

        if (shouldSendFirstTypeStat()) {
            getOptinActivity().sendFirstStat("optin_cta_location_first");
        }
        sendNotificationStatsIfNeeded("optin_notification_location_requested");

        // The requested stat fires only while coarse location is still denied at click time, so a
        // click after it is already granted is not counted. The check runs right after
        // requestPermissions returns, which only starts the asynchronous dialog.
        if (PERMISSIONS.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                ContextCompat.checkSelfPermission(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            Calldorado.sendStat(getOptinActivity(), "optin_permission_location_requested");
        }

        pref.edit().putBoolean("accepted_key", true).apply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode + ",\npermissions = " +
                Arrays.toString(permissions) + ",\ngrantResults = " + Arrays.toString(grantResults));
        isPageRequestingPermission = false;

        switch (requestCode) {
            case REQUEST_CODE:
                // Only the coarse location entry is inspected and the fine and background entries
                // are skipped. The granted state is read from checkSelfPermission rather than from
                // grantResults.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
                        hasUserChosen = true;
                        if (ContextCompat.checkSelfPermission(getOptinActivity(), permission) == PackageManager.PERMISSION_GRANTED) {

                            // On Android 10 and later the grant is split further: background
                            // location granted counts as the all-the-time choice, otherwise as
                            // only while using.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getContext() != null) {
                                pm.setLocationPermissionGiven(true);

                                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Calldorado.sendStat(getOptinActivity(), "optin_permission_location_allthetime");
                                } else {
                                    Calldorado.sendStat(getOptinActivity(), "optin_permission_location_onlywhileusing");
                                }

                            }

                            Log.d(TAG, "onRequestPermissionsResult: StatConstants.optin_web_location_accept");
                            Calldorado.sendStat(getOptinActivity(), "optin_permission_location_accepted");
                            // The callback codes are 0 for granted, 1 for denied with a rationale,
                            // and 2 when the system gives no rationale.
                            reportResultToCallback(Manifest.permission.ACCESS_COARSE_LOCATION, 0);

                            sendNotificationStatsIfNeeded("optin_notification_location_accepted");
                            sendFirstNotificationStatsIfNeeded("optin_notification_location_accepted_first");

                            if (shouldSendFirstTypeStat()) {
                                Log.d(TAG, "onRequestPermissionsResult: StatConstants.first_location_accept");
                                getOptinActivity().sendFirstStat("optin_permission_location_accepted_first");
                                getOptinActivity().sendFirebaseEvent("optin_permission_location_accepted_first");
                            }
                        } else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                pm.setLocationPermissionGiven(false);
                            }

                            Log.d(TAG, "onRequestPermissionsResult: StatConstants.optin_web_location_deny");
                            // A rationale after a denial means the dialog can be shown again, so
                            // the activity is told to offer the opt-in again. Without a rationale
                            // the denial is counted as never ask again.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_location_denied");
                                sendNotificationStatsIfNeeded("optin_notification_location_denied");

                                reportResultToCallback(Manifest.permission.ACCESS_COARSE_LOCATION, 1);
                                ((OptinActivity) getOptinActivity()).setShouldReoptin(true);
                            } else {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_location_neverask");
                                sendNotificationStatsIfNeeded("optin_notification_location_neverask");

                                reportResultToCallback(Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                            }
                        }
                    }
                }
                // Runs after the loop for every result with this page's request code, whatever the
                // outcome.
                moveNext(true);
                break;
            default:
                Log.e(TAG, "How did you end up here!?");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        // 59731 is the request code used for the autostart screen
        if (requestCode == 59731) {
            Log.d(TAG, "requestCode for Autostart = 59731");
            // Ends the whole opt-in flow, not just this page.
            getOptinActivity().finishOptin(OptinActivity.ActivityFinishingSource.BY_PAGE, -1, TAG);
        }
    }

    @Override
    public void setupForCustomViews() {
        binding.incHeaderTv.setTextColor(Utils.getCustomHeaderColor(getContext()).get(0));

        final int colorMain = Utils.getBodyTextColorMain(getContext());
        binding.optinThemeBodyTitle.setTextColor(colorMain);
        binding.optinThemeBodyContent.setTextColor(colorMain);
        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));

        binding.optinThemeBodyTitle.setText(Utils.getLocationPermissionTitleText(getContext()));

        // Example: "A\n\nB\n\nC" splits into three parts and becomes "B\n\nA", so paragraphs after
        // the second are not kept. A body without a blank line is set back unchanged.
        String[] bodyText = binding.optinThemeBodyContent.getText().toString().split("\n\n");
        if (bodyText.length > 1){
            Log.d(TAG, "setupForCustomViews: " + bodyText[1] + "\n\n" + bodyText[0]);
            // Swap the first two paragraphs of the body text
            binding.optinThemeBodyContent.setText(bodyText[1] + "\n\n" + bodyText[0]);
        } else {
            binding.optinThemeBodyContent.setText(binding.optinThemeBodyContent.getText().toString());
        }

        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonLocationText(getContext()));

        binding.incHeaderTv.setText(Utils.getHeaderTextLocation(getContext()));
    }

    @Override
    public boolean back() {
        // Back does nothing on this page beyond returning false.
        return false;
    }

    public void setPartnerLinkClicked(boolean partnerLinkClicked) {
        this.partnerLinkClicked = partnerLinkClicked;
    }

    private void setPartnersLink() {
        // The ### delimiter must match the one getLinkedTextsStrings searches for, or clicks would
        // never match partnerLinkText.
        LinkifyModel pModel = new LinkifyModel("###", getPrefManager().getThirdPartyPartnersList(), null);

        Utils.LinkifyClickCallback linkifyClickCallback = linkText -> onPartnerLinkTextClicked(linkText);

        SpannableStringBuilder spannableStringBuilder = Utils.highLightTextAndAddUrlPattern
                (getOptinActivity(), linkifyClickCallback, binding.optinThemeBodyContent.getText().toString(), pModel);

        binding.optinThemeBodyContent.setText(spannableStringBuilder);

        // The link movement method is what lets the spans receive taps; without it the highlighted
        // text is not clickable.
        binding.optinThemeBodyContent.setMovementMethod(LinkMovementMethod.getInstance());
        Log.d(TAG, "setPartnersLink: success");
    }

}
