package me.lannolix.client.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.calldorado.SeededPhoneProvider;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.blocking.BlockDbHandler;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import lookupserver.LookupServer;
import me.lannolix.client.ServerSession;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.task.BlockedCallsNotificationTask;
import me.lannolix.client.ui.fragments.ContactsFragment;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static AppActivity mainScreenWithThePhonePermissions() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void splashOpensTheMainScreenAfterItsDelay() {
        FillerSplashActivity splash = Robolectric.buildActivity(FillerSplashActivity.class).setup().get();
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withThePhonePermissionsTheThreeTabsShow() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // The manifest's Firebase provider, which Android starts and Robolectric does not.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "me.lannolix.free.firebaseinitprovider");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_text_2), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tab_text_1), tabs.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.tab_text_3), tabs.getTabAt(2).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_warning).getVisibility());
        // The basic permissions were held, so the licence controller was injected.
        assertNotNull(activity.licenseChecker);
        // The remote config's defaults are in place (RemoteConfigFetcher.setup).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("reoptin_days"));
    }

    @Test
    public void withoutThemTheWarningShowsAndAsksForThem() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(MainAppActivity.BASIC_PERMISSIONS_REQUEST, shadow.getLastRequestedPermission().requestCode);

        View warning = activity.findViewById(R.id.cl_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());

        warning.performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
    }

    @Test
    public void theContactsTabsPickerOpensThePickedContact() {
        AppActivity activity = mainScreenWithThePhonePermissions();

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                ((ViewGroup) fragment.getView()).getChildAt(0).performClick();
            }
        }

        ShadowActivity.IntentForResult picked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, picked.requestCode);
        assertEquals(Intent.ACTION_PICK, picked.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picked.intent.getData());

        SeededPhoneProvider.install();
        long id = SeededPhoneProvider.addContact("Jens Hansen", "+4512345678");
        shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(ContactsContract.Contacts.getLookupUri(id, "+4512345678"), viewer.getData());
    }

    @Test
    public void aContactPickedOnTheBlockedTabIsBlockedForTheChosenReason() throws Exception {
        LookupServer server = ServerSession.start(30);
        AppActivity activity = mainScreenWithThePhonePermissions();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        BlockedPhonesFragment tab = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BlockedPhonesFragment) {
                tab = (BlockedPhonesFragment) fragment;
            }
        }
        for (int i = 0; i < tab.actionsMenu.getChildCount(); i++) {
            View child = tab.actionsMenu.getChildAt(i);
            if (child instanceof FloatingActionButton
                    && activity.getString(R.string.add_contact).equals(((FloatingActionButton) child).getTitle())) {
                child.performClick();
            }
        }
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, picker.requestCode);

        SeededPhoneProvider.install();
        long id = SeededPhoneProvider.addContact("Jens Hansen", "+4512345678");
        Intent phoneRow = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, phoneRow);
        BlockReasonDialog reasons = (BlockReasonDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) reasons.findViewById(R.id.block_reasons)).check(R.id.reason_spam);
        reasons.findViewById(R.id.select).performClick();

        assertEquals("Spam", new Select().from(BlockedPhone.class)
                .where(BlockedPhoneAdapter.phone.eq("+4512345678")).querySingle().getReason());
        assertTrue(new BlockDbHandler(activity).shouldBlockNumber("45", "12345678"));
        assertEquals("+4512345678", tab.getAdapter().getItem(tab.getAdapter().getCount() - 1)
                .getDetails().getContact().getPhone());
        ServerSession.waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("/stack/block")
                && r.body.get("name").getAsString().equals("Jens Hansen")));
        server.stop();

        // Picked again, the number is already blocked: no reason is asked for.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, phoneRow);
        assertSame(reasons, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theWarningsPermissionResultsTurnOnCallerIdOrOfferTheAppSettings() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ClientConfig sdk = CalldoradoApplication.getInstance(activity).getClientConfig();
        String[] basic = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        grant(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity).clearNextStartedActivities();

        // The basic request's answer is left to the base class.
        activity.onRequestPermissionsResult(123, basic, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(sdk.isSettingEnabled("REAL_TIME_CALLER_ID"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.cl_warning).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertTrue(sdk.isSettingEnabled("REAL_TIME_CALLER_ID"));
        assertTrue(sdk.isSettingEnabled("CALLER_ID_FOR_CONTACTS"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // CALL_PHONE, denied for good, offers the app's settings; READ_CALL_LOG may still be asked for.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.go_to_settings), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent appDetails = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appDetails.getAction());
        assertEquals("package:" + activity.getPackageName(), appDetails.getData().toString());
    }

    @Test
    public void theMenuOpensSettingsAndOnceRegisteredTheProfileAndExitCloses() throws Exception {
        AppActivity activity = mainScreenWithThePhonePermissions();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_profile).isVisible());
        assertEquals(activity.getString(R.string.menu_exit), menu.findItem(R.id.menu_exit).getTitle());

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The app's start found no server; its maintenance task registers on its next round.
        LookupServer server = new LookupServer(30);
        SessionManager.getInstance().setPrefString("api_base_url", server.start());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ServerSession.waitFor(() -> SessionManager.getInstance().hasSubscriptionId());
        server.stop();
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_profile).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_profile));
        assertEquals(UserContactInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBlockedCallsNotificationOpensTheBlockedTab() throws Exception {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        new BlockedCallsNotificationTask().execute("+16505550199", "+442079460000").get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(399020946).contentIntent).getSavedIntent();

        AppActivity activity = Robolectric.buildActivity(AppActivity.class, tapped).setup().get();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void comingBackFromTheOverlayScreenWithoutThePermissionIsRemembered() {
        AppActivity activity = mainScreenWithThePhonePermissions();
        ShadowSettings.setCanDrawOverlays(false);
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertTrue(SessionManager.getInstance().getPrefBoolean("overlayDeniedBefore"));
    }
}
