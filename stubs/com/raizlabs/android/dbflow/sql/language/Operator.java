/*
 * Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves here: a small
 * replacement over android.database.sqlite with only the members this app calls.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A column compared with a value, which is bound as a parameter (a Boolean as 1 or 0). */
public class Operator<T> implements SQLOperator {
    private final NameAlias nameAlias;
    private final String operation;
    private final T value;

    public Operator(NameAlias nameAlias, String operation, T value) {
        this.nameAlias = nameAlias;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(nameAlias).append(operation).append('?');
        args.add(value);
    }
}
