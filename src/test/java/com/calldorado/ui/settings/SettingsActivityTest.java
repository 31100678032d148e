package com.calldorado.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.ui.CardViews.CallLogDbHelper;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
     * As the host app does: the broadcast answers with its cleaner, which the SDK runs at once.
     */
    @Test
    public void deleteMyDataRunsTheAppsCleaner() {
        CallLogDbHelper.getInstance(context).getWritableDatabase().execSQL(
                "INSERT INTO tbl_call_log (phonenumber, shown_count) VALUES ('123', 1)");
        final boolean[] cleaned = {false};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Calldorado.setDeleteMyData(c, new CalldoradoThirdPartyCleaner() {
                    @Override
                    public void doCleaningWork(Context c2, ThirdPartyListener listener) {
                        cleaned[0] = true;
                        listener.onAllDone();
                    }
                });
            }
        }, new IntentFilter("CLEANER_CLASS_SET_IT_ACTION"));

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View delete = screen.findViewById(R.id.cdo_delete_my_data);
        delete.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(cleaned[0]);
        assertFalse(CallLogDbHelper.getInstance(context).isNumberStored("123"));
        assertEquals("Your data has been deleted", ShadowToast.getTextOfLatestToast());
    }
}
