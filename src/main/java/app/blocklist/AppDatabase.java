package app.blocklist;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import app.blocklist.model.BlockedPhoneAdapter;
import app.blocklist.model.ProcessedCallAdapter;

/**
 * The app's database: the block list and the processed calls. Version 2 added the reason,
 * version 3 the blocked time, filled in for the rows already there.
 */
public final class AppDatabase extends DatabaseDefinition {
    public static final String NAME = "AppDatabase";
    public static final int VERSION = 3;

    public AppDatabase(DatabaseHolder holder) {
        addModelAdapter(new BlockedPhoneAdapter(this), holder);
        addModelAdapter(new ProcessedCallAdapter(this), holder);
        addMigration(2, new AddReasonMigration());
        addMigration(3, new AddBlockedTimeMigration());
        addMigration(3, new FillBlockedTimeMigration());
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
