package com.calldorado.android.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockDbHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void blocksCleanedNumberOnceAndUnblocksIt() {
        BlockDbHandler db = new BlockDbHandler(context);
        assertTrue(db.insertBlockObject(new BlockObject("+45", "12 34-56 78", 4, null)) > 0);
        assertEquals(-1, db.insertBlockObject(new BlockObject("45", "12345678", 1, "Jane")));
        assertTrue(db.shouldBlockNumber("45", "12345678"));
        assertEquals(1, db.getBlockedNumbers2().size());
        assertEquals("12345678", db.getBlockedNumbers2().get(0).getPhoneNumber());

        assertEquals(1, db.deleteBlockObject(new BlockObject("45", "12345678", 4, null)));
        assertFalse(db.shouldBlockNumber("45", "12345678"));
        assertEquals(-1, db.deleteBlockObject(new BlockObject("45", "12345678", 4, null)));
    }

    @Test
    public void prefixBlockMatchesOnlyTypeThreeRowsOfTheSameCountry() {
        BlockDbHandler db = new BlockDbHandler(context);
        db.insertBlockObject(new BlockObject("45", "1234", 3, null));
        db.insertBlockObject(new BlockObject("46", "99", 4, null));
        assertTrue(db.shouldBlockNumber("45", "12345678"));
        assertFalse(db.shouldBlockNumber("44", "12345678"));
        assertFalse(db.shouldBlockNumber("46", "9911"));
    }

    @Test
    public void numberWithLeadingZeroIsBlockedOnceAndUnblocked() {
        BlockDbHandler db = new BlockDbHandler(context);
        assertTrue(db.insertBlockObject(new BlockObject("39", "06 1234 5678", 4, null)) > 0);
        assertEquals(-1, db.insertBlockObject(new BlockObject("39", "0612345678", 4, null)));
        assertTrue(db.shouldBlockNumber("39", "0612345678"));
        assertEquals(1, db.deleteBlockObject(new BlockObject("39", "0612345678", 4, null)));
    }

    @Test
    public void entryWithoutPrefixIsNotWritten() {
        assertEquals(-1, new BlockDbHandler(context).insertBlockObject(new BlockObject(null, "123", 4, null)));
    }
}
