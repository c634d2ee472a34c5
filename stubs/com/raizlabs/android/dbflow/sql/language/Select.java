// Stand-in for DBFlow's Select: the columns (all when none are given) or the row count to read.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty... properties) {
        this.count = count;
        this.properties = properties;
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            if (columns.length() > 0) {
                columns.append(',');
            }
            columns.append(property.getQuery());
        }
        String selection = columns.length() == 0 ? "*" : columns.toString();
        if (count) {
            return new From<>(table, BaseModelQueriable.Kind.COUNT, "SELECT COUNT(" + selection + ") FROM ");
        }
        return new From<>(table, BaseModelQueriable.Kind.SELECT, "SELECT " + selection + " FROM ");
    }
}
