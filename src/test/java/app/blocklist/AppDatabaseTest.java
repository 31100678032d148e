package app.blocklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import app.blocklist.model.ProcessedCall;
import app.blocklist.model.ProcessedCallAdapter;

/** The block list and processed calls as the app stores them (FlowManager started by the app), and the upgrade of old databases. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static BlockedPhone find(String phone) {
        return new Select().from(BlockedPhone.class).where(BlockedPhoneAdapter.phone.eq(phone)).querySingle();
    }

    private static ProcessedCall call(long date, boolean blocked) {
        ProcessedCall call = new ProcessedCall();
        call.setPhone("+15550001");
        call.setDate(date);
        call.setBlocked(blocked);
        call.save();
        return call;
    }

    @Test
    public void numbersProcessedCallsCountsThemByBlockedAndFindsTheOldest() {
        assertEquals(1, call(2000, true).getId());
        assertEquals(2, call(1000, false).getId());
        call(3000, false);

        assertEquals(2, new Select().from(ProcessedCall.class).where(ProcessedCallAdapter.blocked.eq(false)).query().getCount());
        assertEquals(1, new Select().from(ProcessedCall.class).where(ProcessedCallAdapter.blocked.eq(true)).query().getCount());
        assertEquals(1000, new Select().from(ProcessedCall.class).where().orderBy(ProcessedCallAdapter.date, true).querySingle().getDate());

        new Delete().from(ProcessedCall.class).where().query();
        assertEquals(0, new Select().from(ProcessedCall.class).where().query().getCount());
    }

    /** Writes a database of version 1 where the app keeps its database. */
    private static void oldDatabase(String creation, String insert, Object... values) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(AppDatabase.NAME + ".db");
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL(creation);
        database.execSQL(insert, values);
        database.setVersion(1);
        database.close();
    }

    /** The first query upgrades the database; the blocked time is filled on a background thread. */
    private static List<BlockedPhone> blockedPhonesOnceTimed() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            List<BlockedPhone> phones = new Select().from(BlockedPhone.class).queryList();
            if (phones.get(0).getBlockedTime() != null) {
                return phones;
            }
        }
        fail("blocked_time not filled");
        return null;
    }

    @Test
    public void upgradesAVersion1DatabaseAddingReasonAndFillingBlockedTime() throws Exception {
        oldDatabase("CREATE TABLE `blocked_phone`(`phone` TEXT, PRIMARY KEY(`phone`))",
                "INSERT INTO `blocked_phone`(`phone`) VALUES (?)", "+15550001");

        BlockedPhone migrated = blockedPhonesOnceTimed().get(0);
        assertEquals("+15550001", migrated.getPhone());
        new SimpleDateFormat("dd MMM yyyy HH:mm:ss").parse(migrated.getBlockedTime());

        new BlockedPhone("+15550001", "Spam", migrated.getBlockedTime()).save();
        assertEquals("Spam", find("+15550001").getReason());
    }

    @Test
    public void upgradeKeepsAReasonColumnTheTableHasInAnyCase() throws Exception {
        oldDatabase("CREATE TABLE `blocked_phone`(`phone` TEXT, `reason` TEXT, PRIMARY KEY(`phone`))",
                "INSERT INTO `blocked_phone`(`phone`,`reason`) VALUES (?,?)", "+15550001", "Spam");

        assertEquals("Spam", blockedPhonesOnceTimed().get(0).getReason());
    }
}
