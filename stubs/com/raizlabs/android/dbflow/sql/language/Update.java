// Stand-in for DBFlow's Update: an UPDATE of one table, before its SET.
package com.raizlabs.android.dbflow.sql.language;

public class Update<TModel> {

    private final Class<TModel> table;

    Update(Class<TModel> table) {
        this.table = table;
    }

    public Set<TModel> set(SQLOperator... assignments) {
        return new Set<>(table, assignments);
    }
}
