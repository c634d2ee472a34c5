/*
 * Holds a checked-in location for a help request, with its distance and check-in time, and is
 * Serializable.
 */
package in.punch.alert.api.v2.model.pal;

import java.io.Serializable;

public class PALHelpRequestLocations implements Serializable {

    public String UserID;
    public String Name;
    public String Lat;
    public String Lon;
    public String DistanceFromEmergency;
    public String CheckInTime;

}
