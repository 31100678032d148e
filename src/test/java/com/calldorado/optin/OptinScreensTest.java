package com.calldorado.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.InfoPhonePage;
import com.calldorado.optin.pages.WelcomePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptinScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        OptinTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    private OptinActivity startOptin() {
        OptinActivity optin = Robolectric.buildActivity(OptinActivity.class,
                OptinTestSupport.optinIntent(app, OptinActivity.class, OptinTestSupport.thirdPartyList(1))).setup().get();
        OptinTestSupport.idle();
        return optin;
    }

    @Test
    public void backAfterAcceptingWithPermissionsMissingPostsReoptinNotificationWhoseTapReopensTheFlow() throws Exception {
        OptinActivity optin = startOptin();
        optin.findViewById(R.id.content_accept_btn).performClick();
        optin.onBackPressed();
        assertTrue(optin.isFinishing());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(Utils.REOPTIN_NOTIFICATION_ID);
        assertNotNull(notification);
        notification.contentIntent.send();
        OptinTestSupport.idle();

        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(OptinActivity.class.getName(), reopened.getComponent().getClassName());
        ThirdPartyList list = Utils.parseThirdPartyList(reopened);
        assertEquals(ThirdPartyConstants.Providers.ELNEZO.toString(), list.get(0).getName());
        assertTrue(PreferencesManager.getInstance(app).getIsFromNotification(app));
    }

    @Test
    public void optinDialogActivityReturnsTheConsentResult() {
        ThirdPartyList list = OptinTestSupport.thirdPartyList(1);
        Intent intent = OptinTestSupport.optinIntent(app, OptinDialogActivity.class, list)
                .putExtra(OptinDialogActivity.SHOULD_FINISH_FROM_DIALOG, true);
        OptinDialogActivity activity = Robolectric.buildActivity(OptinDialogActivity.class, intent).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.update_optin_accept_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ConsentDialog", result.getStringExtra("drop_out_step"));
        assertEquals("BY_CONSENT_UPDATE", result.getStringExtra("drop_out_source"));
        List<ThirdParty> stored = result.getParcelableArrayListExtra("EXTRA_THIRD_PARTY_LIST");
        assertEquals(1, stored.size());
    }

    @Test
    public void moreInfoStacksTheInfoPageAndItsButtonPopsIt() {
        OptinActivity optin = startOptin();

        optin.findViewById(R.id.content_more_1_tv).performClick();
        OptinTestSupport.idle();
        assertTrue(optin.getPageOnTop() instanceof InfoPhonePage);

        optin.getPageOnTop().getView().findViewById(R.id.optin_theme_cta_btn).performClick();
        OptinTestSupport.idle();
        assertTrue(optin.getPageOnTop() instanceof WelcomePage);
        assertEquals(0, optin.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void chinesePageShowsOnAutoStartMakersAndSendsToSettings() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        PreferencesManager.getInstance(app).setOptinEulaAcceptedCommit(true);
        PreferencesManager.getInstance(app).setOptinPrivacyPolicyAcceptedCommit(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        ThirdPartyList stored = OptinTestSupport.thirdPartyList(1);
        stored.setAllThirdPartiesAcceptance(true);
        ThirdPartyList.saveListToPref(app, stored);
        OptinActivity optin = startOptin();
        assertTrue(optin.getPageOnTop() instanceof ChinesePage);

        optin.findViewById(R.id.optin_theme_cta_btn).performClick();

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(PreferencesManager.getInstance(app).isFirstChineseCTA());
        assertTrue(optin.isFinishing());
    }

    @Test
    public void overlayGuideOnAndroid11CopiesTheAppNameForTheSearchStrategy() {
        app.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE).edit()
                .putLong("firebase_optin_overlay_a11_strategy", 3L).commit();
        OverlayGuideActivity guide = Robolectric.buildActivity(OverlayGuideActivity.class).setup().get();

        TextView top = guide.findViewById(R.id.overlay_guide_activity_top_tv);
        assertEquals(app.getString(R.string.overlay_guide_static_2), top.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Utils.getAppName(app), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void overlayGuideWithoutStrategyClosesItself() {
        ActivityController<OverlayGuideActivity> controller = Robolectric.buildActivity(OverlayGuideActivity.class).setup();
        assertNotNull(controller.get().findViewById(R.id.overlay_root));
        assertFalse(controller.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void doNotSellLinkOfCcpaUsersOpensCcpaScreen() {
        PreferencesManager.getInstance(app).enableCCPATestingMode();
        OptinActivity optin = startOptin();
        TextView legal = optin.findViewById(R.id.content_4_tv);
        Spanned text = (Spanned) legal.getText();
        int start = text.toString().indexOf("Do not sell my info");
        ClickableSpan[] links = text.getSpans(start, start + 1, ClickableSpan.class);

        links[0].onClick(legal);

        assertEquals(CcpaActivity.class.getName(), shadowOf(optin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ccpaSwitchDisablesDataSell() {
        CcpaActivity ccpa = Robolectric.buildActivity(CcpaActivity.class).setup().get();
        assertFalse(OptinApi.Legality.isDataSellDisabled(app));

        ((CompoundButton) ccpa.findViewById(R.id.ccpa_dont_sell_switch)).setChecked(true);
        ccpa.findViewById(R.id.ccpa_close_btn).performClick();

        assertTrue(OptinApi.Legality.isDataSellDisabled(app));
        PreferencesManager pm = PreferencesManager.getInstance(app);
        assertTrue(pm.hasCcpaActivityShown() && pm.hasCcpaDontsaleConsidered());
        assertFalse(pm.isDataSellEnabledFirst());
        assertTrue(ccpa.isFinishing());
    }
}
