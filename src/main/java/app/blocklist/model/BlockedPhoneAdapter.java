/*
 * Maps BlockedPhone objects to the `blocked_phone` table: it supplies the SQL text for create,
 * insert, update and delete, and binds model fields to the matching `?` positions in that text.
 * phone is the primary key, so getPrimaryConditionClause, exists, delete and update all locate a
 * row by phone alone. The static Property fields name the columns for typed queries elsewhere,
 * such as the blockedTime alias used by the migrations. Index positions in each bind method must
 * stay in step with the placeholder order in the query strings below.
 */
package app.blocklist.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BlockedPhoneAdapter extends ModelAdapter<app.blocklist.model.BlockedPhone> {
    public static final Property<String> phone = new Property<String>(app.blocklist.model.BlockedPhone.class, "phone");
    public static final Property<String> reason = new Property<String>(app.blocklist.model.BlockedPhone.class, "reason");
    public static final Property<String> blockedTime = new Property<String>(app.blocklist.model.BlockedPhone.class, "blocked_time");
    /**
     * Order matches the column order in the creation and insert queries.
     */
    public static final IProperty[] allColumnProperties = new IProperty[]{phone, reason, blockedTime};

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, app.blocklist.model.BlockedPhone blockedPhone) {
        // Index 1 is the single `?` in getDeleteStatementQuery.
        databaseStatement.bindStringOrNull(1, blockedPhone.phone);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, app.blocklist.model.BlockedPhone blockedPhone, int start) {
        // start shifts every index, so with start 0 the fields fill placeholders 1 to 3 of
        // getCompiledStatementQuery in column order.
        databaseStatement.bindStringOrNull(1 + start, blockedPhone.phone);
        databaseStatement.bindStringOrNull(2 + start, blockedPhone.reason);
        databaseStatement.bindStringOrNull(3 + start, blockedPhone.blockedTime);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToInsertValues(ContentValues contentValues, app.blocklist.model.BlockedPhone blockedPhone) {
        // Keys are backtick-quoted column names; a null field is stored as SQL NULL.
        contentValues.put("`phone`", blockedPhone.phone);
        contentValues.put("`reason`", blockedPhone.reason);
        contentValues.put("`blocked_time`", blockedPhone.blockedTime);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, app.blocklist.model.BlockedPhone blockedPhone) {
        // Indices 1 to 3 fill the SET list and 4 fills WHERE `phone`=?. Both phone slots take the
        // current field value, so an update overwrites the row whose phone matches and cannot move
        // a row to a new phone.
        databaseStatement.bindStringOrNull(1, blockedPhone.phone);
        databaseStatement.bindStringOrNull(2, blockedPhone.reason);
        databaseStatement.bindStringOrNull(3, blockedPhone.blockedTime);
        databaseStatement.bindStringOrNull(4, blockedPhone.phone);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final boolean exists(app.blocklist.model.BlockedPhone blockedPhone, DatabaseWrapper databaseWrapper) {
        // Counts rows matching the phone key and is true when at least one exists, which lets a
        // save choose update over insert.
        return SQLite.selectCountOf(new IProperty[0]).from(app.blocklist.model.BlockedPhone.class).where(getPrimaryConditionClause(blockedPhone)).hasData(databaseWrapper);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final OperatorGroup getPrimaryConditionClause(app.blocklist.model.BlockedPhone blockedPhone) {
        OperatorGroup clause = OperatorGroup.clause();
        // Only phone forms the key, so two objects with the same phone but different reasons
        // address the same row.
        clause.and(phone.eq(blockedPhone.phone));
        return clause;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final void loadFromCursor(FlowCursor flowCursor, app.blocklist.model.BlockedPhone blockedPhone) {
        // getStringOrDefault falls back to a default when a column is absent from the cursor or
        // NULL, so such a row still loads instead of failing.
        blockedPhone.phone = flowCursor.getStringOrDefault("phone");
        blockedPhone.reason = flowCursor.getStringOrDefault("reason");
        blockedPhone.blockedTime = flowCursor.getStringOrDefault("blocked_time");
    }

    public BlockedPhoneAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final IProperty[] getAllColumnProperties() {
        return allColumnProperties;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Class<app.blocklist.model.BlockedPhone> getModelClass() {
        return app.blocklist.model.BlockedPhone.class;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Property getProperty(String name) {
        // quoteIfNeeded wraps an unquoted name in backticks, so "phone" and "`phone`" both match;
        // any other name throws IllegalArgumentException.
        String str = QueryBuilder.quoteIfNeeded(name);
        switch (str) {
            case "`blocked_time`":
                return blockedTime;
            case "`phone`":
                return phone;
            case "`reason`":
                return reason;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getTableName() {
        return "`blocked_phone`";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final app.blocklist.model.BlockedPhone newInstance() {
        return new app.blocklist.model.BlockedPhone();
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `blocked_phone`(`phone`,`reason`,`blocked_time`) VALUES (?,?,?)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCreationQuery() {
        // SQLite does not enforce the lengths in TEXT(15) and TEXT(30), so longer values are still
        // stored.
        return "CREATE TABLE IF NOT EXISTS `blocked_phone`(`phone` TEXT(15), `reason` TEXT(30), `blocked_time` TEXT, PRIMARY KEY(`phone`))";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `blocked_phone` WHERE `phone`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getUpdateStatementQuery() {
        // Four placeholders, bound in order by bindToUpdateStatement.
        return "UPDATE `blocked_phone` SET `phone`=?,`reason`=?,`blocked_time`=? WHERE `phone`=?";
    }
}
