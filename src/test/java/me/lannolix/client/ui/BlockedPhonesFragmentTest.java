package me.lannolix.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.calldorado.android.blocking.BlockDbHandler;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import lookupserver.LookupServer;
import me.lannolix.client.ServerSession;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static me.lannolix.client.ServerSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockedPhonesFragmentTest {
    private LookupServer server;

    @Before
    public void register() throws Exception {
        server = ServerSession.start(30);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static boolean listed(BlockedPhonesFragment tab, String phone, String reason) {
        for (int i = 0; i < tab.getAdapter().getCount(); i++) {
            me.lannolix.client.model.CallLogEntry entry = tab.getAdapter().getItem(i);
            if (entry != null && phone.equals(entry.getDetails().getContact().getPhone())) {
                return reason.equals(entry.getLabel());
            }
        }
        return false;
    }

    @Test
    public void listsBlockedNumbersAndBlocksOneTypedByHand() throws Exception {
        new BlockedPhone("+442079460000", "Telemarketing", "01 Jan 2024 10:00:00").save();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        host.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = host.setup().get();
        BlockedPhonesFragment tab = new BlockedPhonesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> listed(tab, "+442079460000", "Telemarketing"));

        for (int i = 0; i < tab.actionsMenu.getChildCount(); i++) {
            View child = tab.actionsMenu.getChildAt(i);
            if (child instanceof FloatingActionButton && activity.getString(R.string.add_contact_manually)
                    .equals(((FloatingActionButton) child).getTitle())) {
                child.performClick();
            }
        }
        AlertDialog numberDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) numberDialog.findViewById(R.id.dialog_add_et)).setText("+16505550101");
        numberDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty reason of one's own keeps the dialog open and blocks nothing.
        BlockReasonDialog reasonDialog = (BlockReasonDialog) ShadowDialog.getLatestDialog();
        reasonDialog.findViewById(R.id.custom_reason).performClick();
        reasonDialog.findViewById(R.id.select).performClick();
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());
        assertTrue(reasonDialog.isShowing());
        assertNull(new Select().from(BlockedPhone.class).where(BlockedPhoneAdapter.phone.eq("+16505550101")).querySingle());

        ((RadioGroup) reasonDialog.findViewById(R.id.block_reasons)).check(R.id.reason_spam);
        reasonDialog.findViewById(R.id.select).performClick();

        BlockedPhone saved = new Select().from(BlockedPhone.class)
                .where(BlockedPhoneAdapter.phone.eq("+16505550101")).querySingle();
        assertEquals("Spam", saved.getReason());
        assertTrue(new BlockDbHandler(activity).shouldBlockNumber("1", "6505550101"));
        assertTrue(listed(tab, "+16505550101", "Spam"));
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.equals("/stack/block")
                && r.body.get("phone").getAsString().equals("+16505550101")));
    }
}
