package me.lannolix.client.ui;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calldorado.android.blocking.BlockDbHandler;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeatureViewTest {

    private static BlockedPhone stored(String phone) {
        return new Select().from(BlockedPhone.class).where(BlockedPhoneAdapter.phone.eq(phone)).querySingle();
    }

    @Test
    public void blocksAndUnblocksTheCallersNumberInBothLists() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        FeatureView view = new FeatureView(context);
        view.setAftercall(true);
        // The after-call screen that hosts the view keeps the call in its feature_config prefs.
        view.saveItem("phone_number", "+4512345678");
        view.saveItem("contact_name", "Jens Hansen");
        ViewGroup root = view.getRootView();
        BlockDbHandler sdkList = new BlockDbHandler(context);

        root.findViewById(R.id.block_button).performClick();
        assertEquals("other", stored("+4512345678").getReason());
        assertTrue(sdkList.shouldBlockNumber("45", "12345678"));
        assertEquals("Jens Hansen", sdkList.getBlockedNumbers2().get(0).getContactName());
        assertEquals(View.VISIBLE, root.findViewById(R.id.success_icon).getVisibility());

        root.findViewById(R.id.success_icon).performClick();
        assertNull(stored("+4512345678"));
        assertFalse(sdkList.shouldBlockNumber("45", "12345678"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.block_button).getVisibility());
    }
}
