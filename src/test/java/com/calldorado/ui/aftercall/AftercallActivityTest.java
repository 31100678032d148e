package com.calldorado.ui.aftercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.lannolix.client.receiver.CallReceiverTest.phoneState;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.calldorado.SeededPhoneProvider;
import com.calldorado.android.R;
import com.calldorado.android.ui.CardViews.CallLogDbHelper;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.CardViews.CardCallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AftercallActivityTest {

    private static final String NUMBER = "+4512345678";

    @Before
    public void seed() {
        SeededPhoneProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
    }

    private AftercallActivity showLastCall() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calldorado.showLastCallScreen(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AftercallActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AftercallActivity.class, started).setup().get();
    }

    @Test
    public void lastCallShowsCallerHeaderAndCallLogCard() {
        long now = System.currentTimeMillis();
        SeededPhoneProvider.addContact("Jane Doe", NUMBER);
        SeededPhoneProvider.addCall(NUMBER, "Jane Doe", CallLog.Calls.MISSED_TYPE, now - 60_000, 0);

        AftercallActivity screen = showLastCall();

        assertEquals("Jane Doe", ((TextView) screen.findViewById(R.id.contact_name_mini)).getText().toString());
        assertEquals("+45 12345678", ((TextView) screen.findViewById(R.id.phonenumber)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.call_status)).getText().toString().startsWith("Missed call "));
        ViewGroup cards = screen.findViewById(R.id.aftercall_cards);
        CardCallLog card = (CardCallLog) cards.getChildAt(0);
        assertEquals("Missed call", ((TextView) card.findViewById(R.id.header_view)).getText().toString());
        assertEquals("Jane Doe", ((TextView) card.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(1, CallLogDbHelper.getInstance(screen).getShownCount(NUMBER));
    }

    @Test
    public void missedCallCalledBackIsNotShownAgainWithinADay() {
        long now = System.currentTimeMillis();
        SeededPhoneProvider.addCall(NUMBER, null, CallLog.Calls.MISSED_TYPE, now - 120_000, 0);
        AftercallActivity first = showLastCall();
        assertEquals("Unknown caller", ((TextView) first.findViewById(R.id.contact_name_mini)).getText().toString());
        assertTrue(((ViewGroup) first.findViewById(R.id.aftercall_cards)).getChildAt(0) instanceof CardCallLog);

        SeededPhoneProvider.addCall(NUMBER, null, CallLog.Calls.OUTGOING_TYPE, now - 60_000, 30);
        AftercallActivity second = showLastCall();
        assertTrue(((TextView) second.findViewById(R.id.call_status)).getText().toString().startsWith("Outgoing call "));
        assertFalse(((ViewGroup) second.findViewById(R.id.aftercall_cards)).getChildAt(0) instanceof CardCallLog);
    }

    @Test
    public void answeredCallOpensNoScreenWithCompletedCallOff() {
        Application app = RuntimeEnvironment.getApplication();
        Map<Calldorado.SettingsToggle, Boolean> settings = new EnumMap<>(Calldorado.SettingsToggle.class);
        settings.put(Calldorado.SettingsToggle.COMPLETED_CALL, false);
        settings.put(Calldorado.SettingsToggle.MISSED_CALL, true);
        settings.put(Calldorado.SettingsToggle.UNKNOWN_CALL, true);
        Calldorado.setSettings(app, settings);
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
                TelephonyManager.EXTRA_STATE_IDLE}) {
            phoneState(state, NUMBER);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cardWithoutAListenerIgnoresATapOnTheCollapsedPhoneIcon() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup root = (ViewGroup) host.getLayoutInflater().inflate(R.layout.cdo_aftercall_activity, null);
        new CardCallerInfo(root, host, null, "Jane Doe", NUMBER, false, 0, false, false, false, null, false, null);
        ((ViewGroup) root.findViewById(R.id.phone_icon_mini)).getChildAt(0).performClick();
    }

    @Test
    public void hiddenNumberMakesNoCallLogCard() {
        assertFalse(new CardCallLog(RuntimeEnvironment.getApplication(), "-2", "", null).getCreateLog());
    }

    @Test
    public void emptyCallLogTellsTheUser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calldorado.showLastCallScreen(host);
        assertEquals("No call to show yet", ShadowToast.getTextOfLatestToast());
    }
}
