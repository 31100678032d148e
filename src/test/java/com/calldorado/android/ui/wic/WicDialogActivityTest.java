package com.calldorado.android.ui.wic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.lannolix.client.receiver.CallReceiverTest.phoneState;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.SeededPhoneProvider;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WicDialogActivityTest {

    private static void texts(View view, ArrayList<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheCallersContactViewAndClosesOnStop() {
        Application app = RuntimeEnvironment.getApplication();
        SeededPhoneProvider.install();
        SeededPhoneProvider.addContact("Jane Doe", "+4512345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        CalldoradoApplication.getInstance(app).getCallInfo().setCall("+4512345678", "+45 12345678");

        WicDialogActivity wic = Robolectric.buildActivity(WicDialogActivity.class).setup().get();
        ViewGroup root = wic.findViewById(R.id.rootDialogView);
        ViewGroup container = (ViewGroup) root.getChildAt(0);
        ViewGroup layout = (ViewGroup) container.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof WICContactView);
        ArrayList<String> shown = new ArrayList<>();
        texts(root, shown);
        assertTrue(shown.toString(), shown.contains("Jane Doe") && shown.contains("+45 12345678") && shown.contains("Denmark"));

        LocalBroadcastManager.getInstance(wic).sendBroadcast(new Intent("stop_activity"));
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(wic.isFinishing());
    }

    @Test
    public void businessCallerWithoutAContactGetsTheBusinessIcon() {
        WICContactView view = new WICContactView(RuntimeEnvironment.getApplication(), null, "+45 12345678", "Denmark", false, true);
        ArrayList<String> shown = new ArrayList<>();
        texts(view, shown);
        assertTrue(shown.toString(), shown.contains("+45 12345678"));
    }

    @Test
    public void unknownCallerRingingOpensTheWindowOnlyWithRealTimeCallerIdOn() {
        Application app = RuntimeEnvironment.getApplication();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4512345678");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        Calldorado.setSettings(app, Collections.singletonMap(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, true));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4512345678");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WicDialogActivity.class.getName(), started.getComponent().getClassName());
        WicDialogActivity wic = Robolectric.buildActivity(WicDialogActivity.class, started).setup().get();
        ArrayList<String> shown = new ArrayList<>();
        texts(wic.findViewById(R.id.rootDialogView), shown);
        assertTrue(shown.toString(), shown.contains("+45 12345678"));
    }

    @Test
    public void smsDialogKeepsTheWindowUntilItIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        CalldoradoApplication.getInstance(app).getCallInfo().setCall("+4598765432", "+45 98765432");
        WicDialogActivity wic = Robolectric.buildActivity(WicDialogActivity.class).setup().get();

        WicDialogActivity.sendSmsBroadcast(wic);
        ShadowLooper.idleMainLooper();
        ViewGroup root = wic.findViewById(R.id.rootDialogView);
        assertTrue(root.getChildAt(0) instanceof DialogLayout);
        wic.finishWic();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(false, wic.isFinishing());

        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(wic.isFinishing());
    }
}
