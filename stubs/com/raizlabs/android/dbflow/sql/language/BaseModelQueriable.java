// Stand-in for DBFlow's BaseModelQueriable: a built query run on Android's SQLite with bind arguments; SELECT
// rows are loaded into models through the table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelQueriable<TModel> {

    enum Kind {
        SELECT, COUNT, UPDATE, DELETE
    }

    private final Class<TModel> table;

    BaseModelQueriable(Class<TModel> table) {
        this.table = table;
    }

    public Class<TModel> getTable() {
        return table;
    }

    abstract Kind kind();

    abstract void appendQuery(StringBuilder query, List<Object> args);

    String tableName() {
        return FlowManager.getModelAdapter(table).getTableName();
    }

    public AsyncQuery<TModel> async() {
        return new AsyncQuery<>(this);
    }

    /**
     * The rows of a SELECT as models; an UPDATE or DELETE is executed and, like a count, gives an
     * empty list.
     */
    public List<TModel> queryList(DatabaseWrapper wrapper) {
        StringBuilder query = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(query, args);
        List<TModel> models = new ArrayList<>();
        if (kind() == Kind.UPDATE || kind() == Kind.DELETE) {
            wrapper.execSQL(query.toString(), args.toArray());
            return models;
        }
        if (kind() == Kind.COUNT) {
            return models;
        }
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
        try (FlowCursor cursor = wrapper.rawQuery(query.toString(), strings(args))) {
            while (cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        StringBuilder query = new StringBuilder();
        List<Object> args = new ArrayList<>();
        appendQuery(query, args);
        try (FlowCursor cursor = wrapper.rawQuery(query.toString(), strings(args))) {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return kind() != Kind.COUNT || cursor.getLong(0) > 0;
        }
    }

    /**
     * DBFlow writes condition values into the SQL text itself; here each argument is passed
     * through String.valueOf and bound as text.
     */
    private static String[] strings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }
}
