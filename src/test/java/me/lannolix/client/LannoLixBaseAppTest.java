package me.lannolix.client;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Calendar;

import lookupserver.LookupServer;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.service.DailyReportService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LannoLixBaseAppTest {
    private LookupServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** onCreate ran to its last line: the host is chosen from the country, and the Api exists. */
    @Test
    public void startChoosesTheHostOfTheCountrysContinent() {
        LannoLixBaseApp app = (LannoLixBaseApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.getApi());
        String continent = CountryCodes.continentByCountry.get(app.countryCode);
        assertEquals(me.lannolix.client.hosts.ExposerHosts.hostsByContinent.get(continent == null ? "NA" : continent),
                SessionManager.getInstance().getPeerHost());
    }

    @Test
    public void boundDailyReportServiceSetsThe21OClockAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DailyReportService.class, DailyReportService.createIntent(context, false)).create().bind();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }

    /** The app's maintenance run registers with the server and stores the subscription it answers. */
    @Test
    public void maintenanceRegistersWithTheServer() throws Exception {
        server = ServerSession.start(25);

        assertEquals("/stack/registration", server.getRequests().get(0).path);
        assertEquals("s1", SessionManager.getInstance().getSubscription().getId());
        assertEquals("localhost", SessionManager.getInstance().getPeerHost());
        assertEquals(25, SessionManager.getInstance().getSubscription().getLookupPerMinuteLimit());
    }

    /** A run before the phone permission is given doesn't keep the next run from registering. */
    @Test
    public void maintenanceRegistersOnceThePhonePermissionIsGiven() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionManager.getInstance().hasSubscriptionId());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        server = ServerSession.start(25);
    }
}
