/*
 * Stamps every existing BlockedPhone row with the current time as blocked_time text. It first
 * loads all rows and saves each with a fresh timestamp. If that query throws
 * IllegalStateException, it instead issues one table-wide UPDATE that runs asynchronously.
 */
package app.blocklist;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;

/**
 * Fill blocked_time field by the time of migration
 *
 * */

public class FillBlockedTimeMigration extends BaseMigration {

    @Override
    public void migrate(DatabaseWrapper database) {
        List<BlockedPhone> blockedPhones;
        try {
            blockedPhones = new Select().from(BlockedPhone.class).queryList();
            if (blockedPhones.size() > 0) {
                for (BlockedPhone phone : blockedPhones) {
                    // A new formatter and Date are made per row, so rows saved across a second
                    // boundary get different stamps; the month abbreviation follows the default
                    // locale.
                    phone.setBlockedTime(new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date()));
                    phone.save();
                }
            }
        } catch (IllegalStateException e) {
            ContentValues cv = new ContentValues();
            cv.put(BlockedPhoneAdapter.blockedTime.getNameAlias().toString(), (new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date())));
            // There is no WHERE clause, so every row gets the same stamp; async() means migrate
            // returns before the update has run.
            SQLite.update(BlockedPhone.class)
                    .set()
                    .conditionValues(cv)
                    .async()
                    .execute();
        }
    }

}
