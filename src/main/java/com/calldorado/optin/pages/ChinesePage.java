/*
 * Opt-in page that asks the user to allow auto-start in system settings. It appears only on
 * devices the auto-start helper recognises, and only until its CTA has been pressed once.
 * layoutReady wires the button, gets the helper, fills texts and image, and sends the "shown"
 * stats. Pressing the CTA clears the first-CTA preference, sends the request stats and opens the
 * device-specific auto-start screen or generic settings. It then moves the activity on to the next
 * page. Leaving with back before pressing the CTA marks the activity for another opt-in pass.
 */
package com.calldorado.optin.pages;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.optin.AutoStartPermissionHelper;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class ChinesePage extends BasePage {
    public static final String TAG = ChinesePage.class.getSimpleName();

    /**
     * This class's own binding, separate from BasePage's private one; layoutCreated fills it and
     * every view access here needs it set.
     */
    private PageGenericBinding binding;

    AutoStartPermissionHelper autoStartPermissionHelper;
    /**
     * Read by back and getIsCtaClicked; set only by the CTA.
     */
    private boolean ctaClicked = false;
    /**
     * Ends up true after sendToSettings in both branches, because the fallback sets it too.
     */
    private boolean successfullySentToSettings = false;

    private void onCtaButtonClick(View v) {
        onCtaClicked();
    }

    public static ChinesePage newInstance() {

        Bundle args = new Bundle();

        ChinesePage fragment = new ChinesePage();
        fragment.setArguments(args);
        return fragment;
    }

    private void onCtaClicked() {
        if(OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.CHINESE_SCREEN);
        }
        // Clearing this makes shouldShow false from now on and makes BasePage.isNeverAskAgain
        // treat this page as already shown.
        getPrefManager().setFirstChineseCTA(false);
        isPageRequestingPermission = true;
        ctaClicked = true;

        Calldorado.sendStat(getOptinActivity(), "optin_permission_battery_optimized_requested");
        // Sends the request stat before sendToSettings, which also moves the activity to the next
        // page.
        sendToSettings();

        if(shouldSendFirstTypeStat()){
            getOptinActivity().sendFirstStat("optin_cta_chinese_first");
        }
        sendNotificationStatsIfNeeded("optin_notification_autostart_requested");
    }

    private void sendToSettings() {
        // True when the helper opened a device-specific screen; otherwise generic settings are
        // opened instead.
        successfullySentToSettings = autoStartPermissionHelper.requestPermission(getOptinActivity());
        if (successfullySentToSettings) {
            // Let's see if the user can toggle it on
            Log.d(TAG, "sendToSettings: successfullySentToSettings! Let's see if the user can toggle it on");
        } else {
            Log.e(TAG, "sendToSettings: sent to generic settings");
            successfullySentToSettings = true;
            autoStartPermissionHelper.genericSettings();
        }

        // Advances even when only generic settings opened; the null check covers a fragment no
        // longer tied to an activity.
        if (getOptinActivity() != null) {
            getOptinActivity().nextPage();
        }
    }

    private void setImage(){
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_chinese);
    }
    private void setImages(){
    }


    private void setText() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_chinese));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_chinese));
        binding.optinThemeCtaBtn.setText(getString(R.string.optin_theme_cta_chinese));
        binding.incHeaderTv.setText(Utils.getHeaderTextChinese(getContext()));
    }
    private void setTexts() {
        String optinBodyText = "";

        // Picks a title and a body per manufacturer check. The body joins a device-specific point
        // and the shared point with a blank line; on the first branch, API 24 and later use the
        // standard body. If no check matches, the body is empty, but later setters overwrite it.
        if (autoStartPermissionHelper.isManufacturaHuawei()) {

            binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_chinese));
            String allDevicesThirdPoint = getString(R.string.optin_chinese_content_2_all);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                optinBodyText = getString(R.string.optin_theme_body_chinese) +
                        "\n\n" +
                         allDevicesThirdPoint;
            } else {
                optinBodyText = getString(R.string.optin_chinese_content_3_huawei_old) +
                        "\n\n" +
                         allDevicesThirdPoint;
            }
        } else if (autoStartPermissionHelper.isManufacturaOppo()) {

            binding.optinThemeBodyTitle.setText(getString(R.string.optin_chinese_content_1_oppo));
            optinBodyText = getString(R.string.optin_chinese_content_3_oppo) +
                    "\n\n" +
                    getString(R.string.optin_chinese_content_2_all);


        } else if (autoStartPermissionHelper.isManufacturaXiaomi()) {
            binding.optinThemeBodyTitle.setText(getString(R.string.optin_chinese_content_1_xiaomi));

            optinBodyText = getString(R.string.optin_chinese_content_3_xiaomi) +
                    "\n\n" +
                    getString(R.string.optin_chinese_content_2_all);

        }
        binding.optinThemeBodyContent.setText(optinBodyText);

    }

    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);

    }

    @Override
    public boolean back() {
        // Returning without pressing the CTA flags the activity to run the opt-in again; the
        // method always returns false.
        if (!ctaClicked)
            getOptinActivity().setShouldReoptin(true);

        return false;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    public boolean getIsCtaClicked() {
        return ctaClicked;
    }

    @Override
    protected void layoutCreated(Object binding){
        // Only the generic binding is stored, which matches the page_generic layout from
        // setLayout.
        if (binding instanceof PageGenericBinding) {
            this.binding = (PageGenericBinding) binding;
        }

    }

    @Override
    protected void layoutReady(View view) {
        Log.d(TAG, "layoutReady: ");

        if(Utils.shouldSendFirstStat(getOptinActivity())){
            Calldorado.sendStat(getOptinActivity(), "first_open_autorun");
        }

        // The listener is set before the helper is fetched; a click cannot come before layoutReady
        // returns, so the helper exists when onCtaClicked uses it.
        binding.optinThemeCtaBtn.setOnClickListener(this::onCtaButtonClick);

        // The helper must exist before setTexts, which calls its manufacturer checks.
        autoStartPermissionHelper = AutoStartPermissionHelper.getInstance(getOptinActivity());
        // setTexts, setText and setupForCustomViews all write the title, body, CTA and header in
        // turn, so the values from setupForCustomViews are what the user finally sees.
        setTexts();
        setImage();
        setImages();
        setText();
        setupForCustomViews();
        setViewsVisibility(View.VISIBLE);

        sendNotificationStatsIfNeeded("optin_notification_autostart_shown");
        sendFirstNotificationStatsIfNeeded("optin_notification_autostart_shown_first");
    }

    @Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    public void setupForCustomViews() {
        // Uses the first element of the custom header color list, cast to Integer.
        binding.incHeaderTv.setTextColor(((Integer) Utils.getCustomHeaderColor(getContext()).get(0)).intValue());
        int bodyTextColorMain = Utils.getBodyTextColorMain(getContext());
        binding.optinThemeBodyTitle.setTextColor(bodyTextColorMain);
        binding.optinThemeBodyContent.setTextColor(bodyTextColorMain);

        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));

        binding.optinThemeBodyTitle.setText(Utils.getChinesePermissionTitleText(getContext()));
        binding.optinThemeBodyContent.setText(Utils.getChinesePermissionBodyText(getContext()));
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonChineseText(getContext()));

        binding.incHeaderTv.setText(Utils.getHeaderTextChinese(getContext()));
    }

    @Override
    public boolean shouldShow(OptinActivity activity) {
        // Gets its own helper from the passed activity, because this can run before layoutReady.
        // The preference check still goes through getOptinActivity, so setOptinActivity must
        // already have been called.
        AutoStartPermissionHelper autoStartPermissionHelper = AutoStartPermissionHelper.getInstance(activity);
        Log.d(TAG, "shouldShow: " + getPrefManager().isFirstChineseCTA());
        return autoStartPermissionHelper.isAutoStartManufacture() && getPrefManager().isFirstChineseCTA();
    }
}
