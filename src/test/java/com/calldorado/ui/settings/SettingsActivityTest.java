package com.calldorado.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.ui.CardViews.CallLogDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsStoredSettingsAndWritesThemBack() {
        Calldorado.setSettings(context, Collections.singletonMap(Calldorado.SettingsToggle.MISSED_CALL, true));
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Switch missed = screen.getWindow().getDecorView().findViewWithTag(Calldorado.SettingsToggle.MISSED_CALL);
        Switch location = screen.getWindow().getDecorView().findViewWithTag(Calldorado.SettingsToggle.LOCATION_ENABLED);
        assertTrue(missed.isChecked());
        assertFalse(location.isChecked());

        missed.setChecked(false);
        assertFalse(CalldoradoApplication.getInstance(context).getClientConfig().isSettingEnabled("MISSED_CALL"));
    }

    /**
     * The app answers the broadcast with its own cleaner (LannoLixBaseApp), which the SDK runs.
     */
    @Test
    public void deleteMyDataRunsTheAppsCleaner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager is a process singleton, and Robolectric keeps statics between tests:
        // let it hand receivers this test's application, as one process would.
        java.lang.reflect.Field appContext = LocalBroadcastManager.class.getDeclaredField("mAppContext");
        appContext.setAccessible(true);
        appContext.set(LocalBroadcastManager.getInstance(context), context);
        CallLogDbHelper.getInstance(context).getWritableDatabase().execSQL(
                "INSERT INTO tbl_call_log (phonenumber, shown_count) VALUES ('123', 1)");

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View delete = screen.findViewById(R.id.cdo_delete_my_data);
        delete.performClick();
        for (int i = 0; i < 200 && CallLogDbHelper.getInstance(context).isNumberStored("123"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(CallLogDbHelper.getInstance(context).isNumberStored("123"));
        assertEquals("Your data has been deleted", ShadowToast.getTextOfLatestToast());
    }
}
