package me.lannolix.client.receiver;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.calldorado.SeededPhoneProvider;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.ProcessedCall;
import app.blocklist.model.ProcessedCallAdapter;
import lookupserver.LookupServer;
import me.lannolix.client.ServerSession;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.service.BlockingCallService;
import me.lannolix.client.service.PopupDialogService;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.lannolix.client.ServerSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LookupServer server;

    @Before
    public void register() throws Exception {
        server = ServerSession.start(30);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A phone-state broadcast as the system sends it, to every receiver of the app's manifest. */
    public static void phoneState(String state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service the receiver asked for, as the system would. */
    private <T extends android.app.Service> ServiceController<T> startedService(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(type, started).create().startCommand(0, 1);
    }

    private static long rows(boolean blocked) {
        return new Select().from(ProcessedCall.class)
                .where(ProcessedCallAdapter.blocked.eq(blocked)).query().getCount();
    }

    @Test
    public void unknownCallerGetsThePopupWithTheLookedUpNameAndIdleRecordsTheCall() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16505550100");
        ServiceController<PopupDialogService> popup = startedService(PopupDialogService.class);

        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        TextView name = overlays.get(overlays.size() - 1).findViewById(R.id.contactName);
        waitFor(() -> "Ada Lovelace".contentEquals(name.getText()));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(PopupDialogService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        popup.destroy();
        assertEquals(1, rows(false));
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("/stack/contact_upload")));
    }

    /** The telecom service, counting the requests to end the call. */
    @Implements(TelecomManager.class)
    public static class EndedCalls extends ShadowTelecomManager {
        public static int count;

        @Implementation
        @Override
        public boolean endCall() {
            count++;
            return true;
        }
    }

    @Test
    @Config(shadows = EndedCalls.class)
    public void blockedCallerIsEndedAndTheBlockingServiceRecordsAndNotifiesTwoBlockedCalls() throws Exception {
        new BlockedPhone("+16505550199", "Spam", "01 Jan 2024 10:00:00").save();
        SessionManager.getInstance().addBlockEntry(app, "+16505550199", null);
        Calldorado.activateCallBlocking(app, true, null);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        EndedCalls.count = 0;
        for (int call = 1; call <= 2; call++) {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16505550199");
            assertEquals(call, EndedCalls.count);
            startedService(BlockingCallService.class);
            final int expected = call;
            waitFor(() -> rows(true) == expected);
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(399020946) != null);
        assertNotNull(shadowOf(notifications).getNotification(399020946));
        assertEquals(0, rows(false));
    }

    /** The popup's view shown for the ringing call. */
    private View popupView() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        return overlays.get(overlays.size() - 1);
    }

    @Test
    public void callerTheServerKnowsOnlyAsAVCardGetsItsNameInThePopup() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+17575550142");
        startedService(PopupDialogService.class);
        TextView name = popupView().findViewById(R.id.contactName);
        waitFor(() -> "Katherine Johnson".contentEquals(name.getText()));
    }

    @Test
    public void callerWithAPictureGetsItInThePopup() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4930901820");
        startedService(PopupDialogService.class);
        ImageView photo = popupView().findViewById(R.id.contactPhoto);
        waitFor(() -> photo.getDrawable() != null);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.path.startsWith("/pic/4930901820/s")));
    }

    @Test
    public void callerInTheContactsGetsNoPopup() {
        SeededPhoneProvider.install();
        SeededPhoneProvider.addContact("Ann", "+16505550101");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+16505550101");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
