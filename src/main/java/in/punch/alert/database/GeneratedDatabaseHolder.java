package in.punch.alert.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The database holder DBFlow's annotation processor would generate, written by hand: FlowManager.init
 * loads it, and it registers PunchDatabase with the EmergencyTable adapter.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        DatabaseDefinition punchDatabase =
                new DatabaseDefinition(PunchDatabase.class, PunchDatabase.NAME, PunchDatabase.VERSION);
        punchDatabase.addModelAdapter(new EmergencyTableAdapter(punchDatabase));
        putDatabase(punchDatabase);
    }
}
