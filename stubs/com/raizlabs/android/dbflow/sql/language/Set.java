// Stand-in for DBFlow's Set: the column assignments of an UPDATE.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Set<TModel> extends BaseModelQueriable<TModel> {

    private final SQLOperator[] assignments;

    Set(Class<TModel> table, SQLOperator[] assignments) {
        super(table);
        this.assignments = assignments;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    @Override
    Kind kind() {
        return Kind.UPDATE;
    }

    @Override
    void appendQuery(StringBuilder query, List<Object> args) {
        query.append("UPDATE ").append(tableName()).append(" SET ");
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                query.append(',');
            }
            assignments[i].appendConditionToQuery(query, args);
        }
    }
}
