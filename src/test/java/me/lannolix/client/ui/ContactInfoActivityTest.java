package me.lannolix.client.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calldorado.android.blocking.BlockDbHandler;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import lookupserver.LookupServer;
import me.lannolix.client.ServerSession;
import me.lannolix.client.model.BlockedCallStore;
import me.lannolix.client.model.DetectedCallStore;
import me.lannolix.client.model.CallerDetails;
import me.lannolix.client.ui.dialogs.ShowCallerInfoDialog;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoActivityTest {
    private LookupServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerSession.start(2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ContactInfoActivity open(String phone) {
        return open(phone, false);
    }

    private static ContactInfoActivity open(String phone, boolean fromNotification) {
        CallerDetails caller = new CallerDetails();
        caller.getContact().setPhone(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                .putExtra("CONTACT_PHONECONTACT", caller).putExtra("remove_pending_notification", fromNotification);
        return Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lookupOnTheServerShowsTheCallersCard() throws Exception {
        ContactInfoActivity activity = open("+16505550100");
        ServerSession.waitFor(() -> "Ada Lovelace".equals(activity.contactName.getText().toString()));
        assertEquals("Engineer", activity.title.getText().toString());
        assertEquals("ada@example.org", activity.contactEmail.getText().toString());
        assertEquals("12 St James's Square London", activity.contactAddress.getText().toString());
    }

    @Test
    public void cardTheServerNamesByUrlFromAndUrlToIsFetchedAndShown() throws Exception {
        ContactInfoActivity activity = open("+17575550142");
        ServerSession.waitFor(() -> "Katherine Johnson".equals(activity.contactName.getText().toString()));
        assertEquals("Research Mathematician", activity.title.getText().toString());
    }

    @Test
    public void callerWithAPictureShowsIt() throws Exception {
        ContactInfoActivity activity = open("+4930901820");
        // The server's picture, not the placeholder that a failed load shows.
        ServerSession.waitFor(() -> activity.photo.getDrawable() != null
                && shadowOf(activity.photo.getDrawable()).getCreatedFromResId() != R.drawable.call_log_avatar_placeholder_112dp);
        ServerSession.waitFor(() -> activity.photoBackground.getDrawable() != null);
    }

    @Test
    public void unknownNumberShowsNotFoundAndPastTheLimitTheQuotaMessage() throws Exception {
        String notFound = RuntimeEnvironment.getApplication().getString(R.string.contact_info_not_found);
        ContactInfoActivity first = open("+15550000001");
        ServerSession.waitFor(() -> notFound.equals(first.contactName.getText().toString()));
        ContactInfoActivity second = open("+15550000002");
        ServerSession.waitFor(() -> notFound.equals(second.contactName.getText().toString()));

        // Crouton shows one message at a time: the earlier screens' messages would queue before it.
        Crouton.cancelAllCroutons();
        ContactInfoActivity third = open("+15550000003");
        String quota = third.getString(R.string.contact_info_billing_exceeded_purchased_quota_new);
        ServerSession.waitFor(() -> shows(third.getWindow().getDecorView(), quota));
        assertEquals(notFound, third.contactName.getText().toString());
    }

    @Test
    public void openedFromANotificationClearsThePendingCallAndAsksForTheOverlayPermission() throws Exception {
        String phone = "+16505550101";
        new BlockedCallStore(RuntimeEnvironment.getApplication()).addBlockedCall(phone);
        new DetectedCallStore(RuntimeEnvironment.getApplication()).addCall(new DetectedCallStore.DetectedCall(phone, null, 1L));
        ContactInfoActivity activity = open(phone, true);
        assertTrue(new BlockedCallStore(activity).getBlockedCalls().isEmpty());
        assertTrue(new DetectedCallStore(activity).getCalls().isEmpty());

        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ShowCallerInfoDialog.TAG) != null);
        DialogFragment explanation = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ShowCallerInfoDialog.TAG);
        explanation.getDialog().findViewById(R.id.accept).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void blockFromTheMenuFillsBothBlockListsAndUnblockEmptiesThem() throws Exception {
        String phone = "+16505550199";
        ContactInfoActivity activity = open(phone);
        ServerSession.waitFor(() -> "Spam Likely".equals(activity.contactName.getText().toString()));

        shadowOf(activity).clickMenuItem(R.id.menu_block);
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.custom_reason).performClick();
        ((EditText) reasons.findViewById(R.id.custom_reason_text)).setText("Sales calls");
        reasons.findViewById(R.id.select).performClick();

        BlockedPhone blocked = new Select().from(BlockedPhone.class).where(BlockedPhoneAdapter.phone.eq(phone)).querySingle();
        assertNotNull(blocked);
        assertEquals("Sales calls", blocked.getReason());
        assertEquals(1, new BlockDbHandler(activity).getBlockedNumbers2().size());
        assertEquals(activity.getString(R.string.menu_unblock), activity.blockMenuItem.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_block);
        assertNull(new Select().from(BlockedPhone.class).where(BlockedPhoneAdapter.phone.eq(phone)).querySingle());
        assertTrue(new BlockDbHandler(activity).getBlockedNumbers2().isEmpty());
        assertEquals(activity.getString(R.string.menu_block), activity.blockMenuItem.getTitle().toString());
    }
}
