package me.lannolix.client.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.calldorado.SeededPhoneProvider;
import com.calldorado.android.blocking.BlockDbHandler;
import com.calldorado.android.ui.CardViews.CardCallLog;
import com.calldorado.android.ui.wic.WicDialogActivity;
import com.calldorado.ui.aftercall.AftercallActivity;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import me.lannolix.client.receiver.CallReceiverTest;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.lannolix.client.receiver.CallReceiverTest.phoneState;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeatureViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static BlockedPhone stored(String phone) {
        return new Select().from(BlockedPhone.class).where(BlockedPhoneAdapter.phone.eq(phone)).querySingle();
    }

    @Test
    public void afterAMissedCallTheScreenShowsTheCallersCardsAndTheViewBlocksAndUnblocksTheNumber() {
        SeededPhoneProvider.install();
        SeededPhoneProvider.addCall("+4512345678", null, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Map<Calldorado.SettingsToggle, Boolean> settings = new EnumMap<>(Calldorado.SettingsToggle.class);
        settings.put(Calldorado.SettingsToggle.MISSED_CALL, true);
        settings.put(Calldorado.SettingsToggle.UNKNOWN_CALL, true);
        Calldorado.setSettings(app, settings);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4512345678");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AftercallActivity.class.getName(), started.getComponent().getClassName());
        AftercallActivity screen = Robolectric.buildActivity(AftercallActivity.class, started).setup().get();

        assertEquals("+45 12345678", ((TextView) screen.findViewById(R.id.phonenumber)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.call_status)).getText().toString().startsWith("Missed call "));
        ViewGroup cards = screen.findViewById(R.id.aftercall_cards);
        assertTrue(cards.getChildAt(0) instanceof CardCallLog);
        BlockDbHandler sdkList = new BlockDbHandler(app);
        cards.findViewById(R.id.block_button).performClick();
        assertEquals("other", stored("+4512345678").getReason());
        assertTrue(sdkList.shouldBlockNumber("45", "12345678"));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.success_icon).getVisibility());

        cards.findViewById(R.id.success_icon).performClick();
        assertNull(stored("+4512345678"));
        assertFalse(sdkList.shouldBlockNumber("45", "12345678"));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.block_button).getVisibility());
    }

    @Test
    @Config(shadows = CallReceiverTest.EndedCalls.class)
    public void inTheInCallWindowTheViewBlocksTheNumberAndEndsTheCall() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS);
        Calldorado.setSettings(app, Collections.singletonMap(Calldorado.SettingsToggle.REAL_TIME_CALLER_ID, true));
        CallReceiverTest.EndedCalls.count = 0;

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4512345678");
        WicDialogActivity wic = Robolectric.buildActivity(WicDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        wic.findViewById(R.id.block_button).performClick();
        assertEquals(1, CallReceiverTest.EndedCalls.count);
        assertEquals("other", stored("+4512345678").getReason());
        assertTrue(new BlockDbHandler(app).shouldBlockNumber("45", "12345678"));
    }
}
