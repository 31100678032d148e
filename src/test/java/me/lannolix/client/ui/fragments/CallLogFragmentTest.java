package me.lannolix.client.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calldorado.SeededPhoneProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import lookupserver.LookupServer;
import me.lannolix.client.ServerSession;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.model.CallerDetails;
import me.lannolix.client.ui.AppActivity;
import me.lannolix.client.ui.ContactInfoActivity;
import me.lannolix.client.ui.dialogs.RateUsDialog;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The call-log tab of the main screen, over a seeded call log and address book. */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {

    private final long now = System.currentTimeMillis();
    /** The address book's one contact, Ann, at +49 30 1111111. */
    private long ann;

    @Before
    public void setUp() {
        SeededPhoneProvider.install();
        ann = SeededPhoneProvider.addContact("Ann", "+49 30 1111111");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
    }

    private void call(String number, long minutesAgo, int type) {
        SeededPhoneProvider.addCall(number, null, type, now - minutesAgo * 60000, 0);
    }

    private static CallLogFragment callLogTab(AppActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CallLogFragment) {
                return (CallLogFragment) fragment;
            }
        }
        throw new AssertionError("no call log tab");
    }

    /** Runs the main looper until the tab's background load has delivered. */
    private static void awaitLoad(CallLogFragment tab) throws InterruptedException {
        for (int i = 0; i < 200 && tab.getView().findViewById(R.id.list).getVisibility() == View.VISIBLE
                && tab.adapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the call-log tab's first row once the tab has loaded; returns the tab's list. */
    private static ListView tapTheFirstRow(AppActivity activity) throws InterruptedException {
        CallLogFragment tab = callLogTab(activity);
        awaitLoad(tab);
        shadowOf(activity).clearNextStartedActivities();
        ListView list = tab.getView().findViewById(R.id.list);
        list.performItemClick(tab.adapter.getView(0, null, list), 0, 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.call_type_indicator)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheLastDaysCallsNewestFirstWithNamesNumbersAndTypes() throws Exception {
        call("+49 30 1111111", 300, CallLog.Calls.INCOMING_TYPE);
        call("+49 30 2222222", 5, CallLog.Calls.MISSED_TYPE);
        call("+49 30 1111111", 60, CallLog.Calls.OUTGOING_TYPE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CallLogFragment tab = callLogTab(activity);
        awaitLoad(tab);

        ListView list = tab.getView().findViewById(R.id.list);
        View unknown = tab.adapter.getView(0, null, list);
        assertEquals(activity.getString(R.string.unknown_contact), text(unknown, R.id.name_contact));
        assertEquals("49302222222", text(unknown, R.id.phone_number).replaceAll("[^0-9]", ""));
        assertEquals(R.drawable.ic_call_missed_24dp, icon(unknown));

        View outgoing = tab.adapter.getView(1, null, list);
        assertEquals("Ann", text(outgoing, R.id.name_contact));
        assertEquals(R.drawable.ic_call_outgoing_24dp, icon(outgoing));
        View incoming = tab.adapter.getView(2, null, list);
        assertEquals("Ann", text(incoming, R.id.name_contact));
        assertEquals(R.drawable.ic_call_incoming_24dp, icon(incoming));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.info_text).getVisibility());
    }

    @Test
    public void anEmptyLogShowsTheInfoText() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CallLogFragment tab = callLogTab(activity);
        for (int i = 0; i < 200 && tab.getView().findViewById(R.id.info_text).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.info_text).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.list).getVisibility());
    }

    @Test
    public void aTapOpensTheContactScreenWithTheRowsCaller() throws Exception {
        call("+49 30 1111111", 10, CallLog.Calls.INCOMING_TYPE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        tapTheFirstRow(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15, started.requestCode & 0xffff);
        assertEquals(ContactInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        CallerDetails details = (CallerDetails) started.intent.getSerializableExtra("CONTACT_PHONECONTACT");
        assertEquals("Ann", details.getContact().getName());
        assertEquals(ann, details.getId());
        assertEquals(CallLogEntry.CallType.INCOMING, started.intent.getSerializableExtra("CALL_DIRECTION"));
        assertEquals(1, started.intent.getIntExtra("CALL_SOURCE", 0));
    }

    @Test
    public void theContactScreensAnswerNamesTheRowAndBringsTheRatePrompt() throws Exception {
        LookupServer server = ServerSession.start(30);
        call("+16505550100", 10, CallLog.Calls.INCOMING_TYPE);
        // The rate prompt's condition: this is the tenth count, three days after the first.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 9)
                .putLong("date_firstlaunch", now - TimeUnit.DAYS.toMillis(3)).apply();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        CallLogFragment tab = callLogTab(activity);
        ListView list = tapTheFirstRow(activity);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ContactInfoActivity contact = Robolectric.buildActivity(ContactInfoActivity.class, started).setup().get();
        ServerSession.waitFor(() -> "Ada Lovelace".equals(text(contact.getWindow().getDecorView(), R.id.name)));
        server.stop();
        contact.finish();
        shadowOf(activity).receiveResult(started, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ada Lovelace", text(tab.adapter.getView(0, null, list), R.id.name_contact));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RateUsDialog.TAG));
    }
}
