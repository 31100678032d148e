package me.lannolix.client.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import me.lannolix.client.ui.fragments.ContactsFragment;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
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
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_text_2), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tab_text_1), tabs.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.tab_text_3), tabs.getTabAt(2).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_warning).getVisibility());
        // The basic permissions were held, so the licence controller was injected.
        assertNotNull(activity.licenseChecker);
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
    public void theContactsTabOpensThePickerThroughTheActivity() {
        grant(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();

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
    }
}
