/*
 * Queues a TEXT column named REASON on the BlockedPhone table; SQLite matches column names without
 * regard to case, so the adapter's `reason` reads it.
 */
package app.blocklist;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import app.blocklist.model.BlockedPhone;

/**
 * Add new column to existing table
 *
 * */

public class AddReasonMigration extends AlterTableMigration<BlockedPhone> {

    public AddReasonMigration() {
        super(BlockedPhone.class);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, "REASON");
    }
}
