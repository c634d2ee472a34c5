// Stand-in for DBFlow's ModelAdapter: the per-table SQL and bindings a generated (here hand-written) adapter
// supplies, and the save built on them.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<TModel> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract TModel newInstance();

    /**
     * Binds the columns of getInsertStatementQuery, the first at position start + 1.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    /**
     * Binds the columns and then the primary key of getUpdateStatementQuery.
     */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, TModel model);

    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    public abstract OperatorGroup getPrimaryConditionClause(TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public boolean save(TModel model) {
        return save(model, databaseDefinition.getWritableDatabase());
    }

    /**
     * Unlike DBFlow's own save, a successful insert here does not write the new row id back into
     * the model, and no save notifies model-change listeners.
     */
    public boolean save(TModel model, DatabaseWrapper wrapper) {
        if (exists(model, wrapper)) {
            DatabaseStatement update = wrapper.compileStatement(getUpdateStatementQuery());
            try {
                bindToUpdateStatement(update, model);
                if (update.executeUpdateDelete() > 0) {
                    return true;
                }
            } finally {
                update.close();
            }
        }
        DatabaseStatement insert = wrapper.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(insert, model, 0);
            return insert.executeInsert() != -1;
        } finally {
            insert.close();
        }
    }
}
