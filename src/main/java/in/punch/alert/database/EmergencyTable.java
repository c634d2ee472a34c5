/*
 * DBFlow model with public fields for two IDs, an emergency stream entry and a completion flag
 * stored as a String.
 */
package in.punch.alert.database;

import androidx.annotation.Keep;

import com.raizlabs.android.dbflow.structure.BaseModel;

import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;

@Keep
public class EmergencyTable extends BaseModel {
    public String myID;
    public String emergencyID;
    public EmergencyStreamEntry emergencyStreamEntry;
    public String isComplete;
}
