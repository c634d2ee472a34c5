/*
 * One user's emergency check-in record as text fields.
 */
package in.punch.alert.api.v2.model.responder;

import java.io.Serializable;

public class EmergencyUserCheckin implements Serializable {

    public String UserID;
    public String UserStatusID;
    public String FullName;
    public String Region;
    public String Role;
    /**
     * Package-private, so outside code reads it only through isCheckedIn.
     */
    String Status;
    public String ShortCheckInTime;
    public String IndoorLocations;
    public String PhoneNumber;
    public String FirstCheckInTime;
    public String imageDataString;

    /**
     * True only for the exact, case-sensitive text CheckedIn; null gives false.
     */
    public boolean isCheckedIn() {
        return Status != null && Status.equals("CheckedIn");
    }
}
