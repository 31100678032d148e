package com.calldorado.android.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllBlockedNumbersAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowShowsNameNumberAndTypeAndUnblockRemovesIt() {
        BlockDbHandler db = new BlockDbHandler(context);
        db.insertBlockObject(new BlockObject("45", "12345678", 1, "Jane Doe"));
        db.insertBlockObject(new BlockObject("46", "777", 3, null));
        List<BlockObject> list = db.getBlockedNumbers2();
        AllBlockedNumbersAdapter adapter = new AllBlockedNumbersAdapter(context, list);

        LinearLayout row = (LinearLayout) adapter.getView(0, null, null);
        AllBlockedNumbersAdapter.ViewHolder holder = (AllBlockedNumbersAdapter.ViewHolder) row.getTag();
        assertEquals("Jane Doe", holder.nameText.getText().toString());
        assertEquals("+45 12345678", holder.numberText.getText().toString());
        assertEquals("Contact", holder.typeText.getText().toString());
        View prefixRow = adapter.getView(1, null, null);
        assertEquals("Prefix", ((AllBlockedNumbersAdapter.ViewHolder) prefixRow.getTag()).typeText.getText().toString());
        adapter.getView(1, row, null);
        assertEquals("Prefix", holder.typeText.getText().toString());
        adapter.getView(0, row, null);

        holder.unblockIcon.performClick();
        assertEquals(1, adapter.getCount());
        assertFalse(db.shouldBlockNumber("45", "12345678"));
    }

    @Test
    public void filterDropsLeadingPlusAndZeros() {
        List<BlockObject> list = new ArrayList<>();
        list.add(new BlockObject("45", "4123", 4, null));
        list.add(new BlockObject("1", "555", 4, "Bob"));
        AllBlockedNumbersAdapter adapter = new AllBlockedNumbersAdapter(context, list);
        adapter.getFilter().filter("+004");
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getCount());
        assertEquals("4123", adapter.getItem(0).getPhoneNumber());
        adapter.getFilter().filter("bo");
        ShadowLooper.idleMainLooper();
        assertEquals("Bob", adapter.getItem(0).getContactName());
    }
}
