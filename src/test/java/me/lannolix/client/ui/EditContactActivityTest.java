package me.lannolix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import lookupserver.LookupServer;
import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.ServerSession;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.CallerDetails;
import me.lannolix.client.model.dto.LookupRequest;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest {
    private static final String PHONE = "+16505550100";
    private LookupServer server;
    private EditContactActivity activity;

    @Before
    public void open() throws Exception {
        server = ServerSession.start(30);
        CallerDetails caller = new CallerDetails();
        caller.getContact().setPhone(PHONE);
        caller.getContact().setName("Ada Lovelace");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditContactActivity.class).putExtra("contact", caller);
        activity = Robolectric.buildActivity(EditContactActivity.class, intent).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savingPutsTheEditedCardInTheCacheAndPostsItToTheServer() throws Exception {
        activity.name.setText("Ada King");
        activity.email.setText("ada@king.example");
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CallerDetails edited = (CallerDetails) shadowOf(activity).getResultIntent().getSerializableExtra("contact");
        assertEquals("Ada King", edited.getContact().getName());
        LookupResponse cached = activity.cache.get(PHONE, LookupResponse.class, LookupResponse.class);
        assertEquals("ada@king.example", cached.getContact().getEmail());

        ServerSession.waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("/stack/card_update")));
        LookupResponse onServer = LannoLixBaseApp.getInstance().getApi()
                .lookup(new LookupRequest(SessionManager.getInstance().getSubscription().getId(), PHONE), false).getValue();
        assertEquals("Ada King", onServer.getContact().getName());
    }

    @Test
    public void invalidEmailKeepsTheScreenOpenWithoutAResult() {
        activity.email.setText("not an address");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void typedAddressIsCompletedFromTheServerOncePaused() throws Exception {
        activity.address.setText("bletchley");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListAdapter suggestions = activity.address.getAdapter();
        // The adapter has no list before its first filtering has ended.
        ServerSession.waitFor(() -> {
            try {
                return suggestions.getCount() == 1;
            } catch (NullPointerException notFilteredYet) {
                return false;
            }
        });
        assertEquals("Bletchley Park Milton Keynes", suggestions.getItem(0));
    }
}
