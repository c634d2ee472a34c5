// Stand-in for DBFlow's From: a SELECT or DELETE on one table, before any WHERE.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<TModel> extends BaseModelQueriable<TModel> {

    private final Kind kind;
    private final String head;

    From(Class<TModel> table, Kind kind, String head) {
        super(table);
        this.kind = kind;
        this.head = head;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    @Override
    Kind kind() {
        return kind;
    }

    @Override
    void appendQuery(StringBuilder query, List<Object> args) {
        query.append(head).append(tableName());
    }
}
