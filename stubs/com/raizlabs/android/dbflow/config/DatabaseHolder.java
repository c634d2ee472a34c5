// Stand-in for DBFlow's DatabaseHolder: finds the database definition for a database class or a model class.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> byDatabase = new HashMap<>();
    private final Map<Class<?>, DatabaseDefinition> byTable = new HashMap<>();

    protected void putDatabase(DatabaseDefinition definition) {
        byDatabase.put(definition.getAssociatedDatabaseClassFile(), definition);
        for (Class<?> table : definition.getModelClasses()) {
            byTable.put(table, definition);
        }
    }

    DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return byDatabase.get(databaseClass);
    }

    DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return byTable.get(table);
    }

    Iterable<DatabaseDefinition> getDatabaseDefinitions() {
        return byDatabase.values();
    }
}
