/*
 * Holds the user, emergency and device IDs for one request as Strings with plain accessors.
 * ReportToORModel wraps an instance under the field name oReleaseToOR.
 */
package in.punch.alert.api.v2.model.emergency;

public class ReportToOR {

    private String UserID;
    private String EmergencyID;
    private String DeviceID;

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setEmergencyID(String emergencyID) {
        EmergencyID = emergencyID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getEmergencyID() {
        return EmergencyID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
}
