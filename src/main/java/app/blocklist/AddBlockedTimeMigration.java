/*
 * Alters the blocked_phone table by queueing one extra TEXT column before the library runs the
 * migration's ALTER TABLE statements.
 */
package app.blocklist;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;

/**
 * Add new column to existing table
 *
 * */

public class AddBlockedTimeMigration extends AlterTableMigration<BlockedPhone> {

    public AddBlockedTimeMigration() {
        super(BlockedPhone.class);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }

    @Override
    public void onPreMigrate() {
        // The name comes from the adapter's blockedTime property, so it matches the column the
        // adapter reads and writes.
        addColumn(SQLiteType.TEXT, BlockedPhoneAdapter.blockedTime.getNameAlias().toString());
    }
}
