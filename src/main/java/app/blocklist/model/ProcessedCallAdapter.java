/*
 * Maps ProcessedCall objects to the `ProcessedCall` table, whose id is an SQLite AUTOINCREMENT
 * key. There are two insert shapes. The insert query leaves id out so SQLite picks it, and
 * AutoIncrementModelSaver then hands the new id to updateAutoIncrement, which writes it back
 * through setId. The compiled query and bindToStatement include id explicitly. An id of 0 or less
 * marks an unsaved call, which exists reports as missing without querying. The blocked flag is
 * stored as INTEGER 1 or 0 and read back as a boolean.
 */
package app.blocklist.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ProcessedCallAdapter extends ModelAdapter<app.blocklist.model.ProcessedCall> {
    public static final Property<Long> id = new Property<Long>(app.blocklist.model.ProcessedCall.class, "id");
    public static final Property<String> phone = new Property<String>(app.blocklist.model.ProcessedCall.class, "phone");
    public static final Property<Long> date = new Property<Long>(app.blocklist.model.ProcessedCall.class, "date");
    public static final Property<Boolean> blocked = new Property<Boolean>(app.blocklist.model.ProcessedCall.class, "blocked");
    /**
     * Column order here matches the creation and compiled insert queries.
     */
    public static final IProperty[] allColumnProperties = new IProperty[]{id, phone, date, blocked};

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToContentValues(ContentValues contentValues, app.blocklist.model.ProcessedCall processedCall) {
        // id goes in first, then the three remaining columns via bindToInsertValues, giving all
        // four columns.
        contentValues.put("`id`", Long.valueOf(processedCall.getId()));
        bindToInsertValues(contentValues, processedCall);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, app.blocklist.model.ProcessedCall processedCall) {
        // Index 1 is the `?` in WHERE `id`=? of the delete query.
        databaseStatement.bindLong(1, processedCall.getId());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, app.blocklist.model.ProcessedCall processedCall, int start) {
        // With start 0 this fills placeholders 1 to 3 of getInsertStatementQuery; bindToStatement
        // passes 1 to shift them to 2 to 4 behind id.
        databaseStatement.bindStringOrNull(1 + start, processedCall.phone);
        databaseStatement.bindLong(2 + start, processedCall.date);
        // Booleans are stored as 1 for true and 0 for false.
        databaseStatement.bindLong(3 + start, processedCall.blocked ? 1 : 0);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final ModelSaver<app.blocklist.model.ProcessedCall> createSingleModelSaver() {
        // Uses the auto-increment saver, so inserts take the id SQLite generates and store it
        // through updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToInsertValues(ContentValues contentValues, app.blocklist.model.ProcessedCall processedCall) {
        contentValues.put("`phone`", processedCall.phone);
        contentValues.put("`date`", Long.valueOf(processedCall.date));
        // Stores integer 1 or 0, matching the statement binding for blocked.
        contentValues.put("`blocked`", Integer.valueOf(processedCall.blocked ? 1 : 0));
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToStatement(DatabaseStatement databaseStatement, app.blocklist.model.ProcessedCall processedCall) {
        // Example: a call with id 7, date 1000 and blocked true binds 7 at 1, phone at 2, 1000 at
        // 3 and 1 at 4, filling the four placeholders of getCompiledStatementQuery.
        databaseStatement.bindLong(1, processedCall.getId());
        bindToInsertStatement(databaseStatement, processedCall, 1);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, app.blocklist.model.ProcessedCall processedCall) {
        // Indices 1 to 4 fill the SET list and 5 fills WHERE `id`=?; the same id goes in both, so
        // the row is found and rewritten in place.
        databaseStatement.bindLong(1, processedCall.getId());
        databaseStatement.bindStringOrNull(2, processedCall.phone);
        databaseStatement.bindLong(3, processedCall.date);
        databaseStatement.bindLong(4, processedCall.blocked ? 1 : 0);
        databaseStatement.bindLong(5, processedCall.getId());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final boolean exists(app.blocklist.model.ProcessedCall processedCall, DatabaseWrapper databaseWrapper) {
        // The id check short-circuits: an unsaved call with id 0 returns false without touching
        // the database, so saving it takes the insert path.
        return processedCall.getId() > 0 && SQLite.selectCountOf(new IProperty[0]).from(app.blocklist.model.ProcessedCall.class).where(getPrimaryConditionClause(processedCall)).hasData(databaseWrapper);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final OperatorGroup getPrimaryConditionClause(app.blocklist.model.ProcessedCall processedCall) {
        OperatorGroup clause = OperatorGroup.clause();
        // The key is the id alone; rows with equal phone and date are still distinct.
        clause.and(id.eq(Long.valueOf(processedCall.getId())));
        return clause;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void loadFromCursor(FlowCursor flowCursor, app.blocklist.model.ProcessedCall processedCall) {
        processedCall.setId(flowCursor.getLongOrDefault("id"));
        processedCall.phone = flowCursor.getStringOrDefault("phone");
        processedCall.date = flowCursor.getLongOrDefault("date");
        // getColumnIndex gives -1 when the cursor has no blocked column; that case and a NULL
        // value both read as false rather than throwing.
        int columnIndex = flowCursor.getColumnIndex("blocked");
        if (columnIndex == -1 || flowCursor.isNull(columnIndex)) {
            processedCall.blocked = false;
        } else {
            processedCall.blocked = flowCursor.getBoolean(columnIndex);
        }
    }

    public ProcessedCallAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final IProperty[] getAllColumnProperties() {
        return allColumnProperties;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Class<app.blocklist.model.ProcessedCall> getModelClass() {
        return app.blocklist.model.ProcessedCall.class;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Property getProperty(String name) {
        // Accepts quoted or unquoted names, as quoteIfNeeded adds backticks when they are missing;
        // unknown names throw IllegalArgumentException.
        String str = QueryBuilder.quoteIfNeeded(name);
        switch (str) {
            case "`phone`":
                return phone;
            case "`date`":
                return date;
            case "`id`":
                return id;
            case "`blocked`":
                return blocked;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getTableName() {
        return "`ProcessedCall`";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final app.blocklist.model.ProcessedCall newInstance() {
        return new app.blocklist.model.ProcessedCall();
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Number getAutoIncrementingId(app.blocklist.model.ProcessedCall processedCall) {
        // Returns 0 for a call not yet saved.
        return Long.valueOf(processedCall.getId());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void updateAutoIncrement(app.blocklist.model.ProcessedCall processedCall, Number number) {
        // Receives the id generated on insert and stores it, after which exists can find the row.
        processedCall.setId(number.longValue());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ProcessedCall`(`id`,`phone`,`date`,`blocked`) VALUES (?,?,?,?)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before, so a deleted call's
        // id is never reused.
        return "CREATE TABLE IF NOT EXISTS `ProcessedCall`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `phone` TEXT, `date` INTEGER, `blocked` INTEGER)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `ProcessedCall` WHERE `id`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getInsertStatementQuery() {
        // id is omitted so SQLite assigns it; this is the statement that bindToInsertStatement
        // with start 0 fills.
        return "INSERT INTO `ProcessedCall`(`phone`,`date`,`blocked`) VALUES (?,?,?)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getUpdateStatementQuery() {
        // Five placeholders, bound by bindToUpdateStatement.
        return "UPDATE `ProcessedCall` SET `id`=?,`phone`=?,`date`=?,`blocked`=? WHERE `id`=?";
    }
}
