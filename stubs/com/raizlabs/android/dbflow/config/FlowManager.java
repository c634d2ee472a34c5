// Stand-in for DBFlow's FlowManager: loads the app's database holder and hands out databases and model adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    /**
     * DBFlow's annotation processor would generate this holder; the app's is written by hand.
     */
    private static final String GENERATED_DATABASE_HOLDER = "in.punch.alert.database.GeneratedDatabaseHolder";

    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.getContext();
        if (holder == null) {
            try {
                holder = (DatabaseHolder) Class.forName(GENERATED_DATABASE_HOLDER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + GENERATED_DATABASE_HOLDER, e);
            }
        }
    }

    public static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) has not been called");
        }
        return context;
    }

    /**
     * Closes every open database and forgets the context; init opens them again.
     */
    public static synchronized void destroy() {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        holder = null;
        context = null;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder == null ? null : holder.getDatabase(databaseClass);
        // DBFlow throws its InvalidDBConfiguration for an unregistered database or model; this
        // stub throws IllegalStateException in both lookups.
        if (definition == null) {
            throw new IllegalStateException("Database " + databaseClass.getName() + " is not registered; "
                    + "call FlowManager.init(FlowConfig) first");
        }
        return definition;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder == null ? null : holder.getDatabaseForTable(table);
        if (definition == null) {
            throw new IllegalStateException("Model " + table.getName() + " is not registered with a database");
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static ModelAdapter getInstanceAdapter(Class<?> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
