/*
 * Converts a stream entry to and from a JSON string with Gson, so the table can keep a whole entry
 * in one text column.
 */
package in.punch.alert.database;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;

class EmergencyStreamEntryConverter extends TypeConverter<String, EmergencyStreamEntry> {
    @Override
    public String getDBValue(EmergencyStreamEntry entry) {
        return new Gson().toJson(entry);
    }

    @Override
    public EmergencyStreamEntry getModelValue(String json) {
        return new Gson().fromJson(json, EmergencyStreamEntry.class);
    }
}
