// Stand-in for DBFlow's SQLite: where queries start.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {

    private SQLite() {
    }

    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }

    public static <TModel> Update<TModel> update(Class<TModel> table) {
        return new Update<>(table);
    }

    public static <TModel> From<TModel> delete(Class<TModel> table) {
        return new From<>(table, BaseModelQueriable.Kind.DELETE, "DELETE FROM ");
    }
}
