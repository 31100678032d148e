package me.lannolix.client.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import me.lannolix.client.dau.DAUAlarmReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The package-replaced broadcast re-registers the DAU alarm and marks the opt-in as done. */
    @Test
    public void packageReplacedRegistersTheAlarmAndSetsTheFlags() {
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED);
        new UpgradeReceiver().onReceive(context, replaced);
        new PackageReplaced().onReceive(context, replaced);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(DAUAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        assertTrue(context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).getBoolean("optInHasBeenShown", false));
        assertTrue(context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).getBoolean("sdkIsInitialized", false));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.calldorado.android.intent.INITSDK", broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
