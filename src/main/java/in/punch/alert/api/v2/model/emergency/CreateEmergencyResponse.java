/*
 * Parses a create-emergency reply through the parent's JSON constructor and defines the key names
 * EmergencyID and Location as constants.
 */
package in.punch.alert.api.v2.model.emergency;

import in.punch.alert.datamodels.PunchPostServiceResponse;

public class CreateEmergencyResponse extends PunchPostServiceResponse {

    public static final String EmergencyId = "EmergencyID";
    public static final String Location = "Location";

    public CreateEmergencyResponse(String jsonData) {
        super(jsonData);
    }
}
