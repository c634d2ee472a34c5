/*
 * Holds one PAL help request, with its distance in four units and its read and accepted flags as
 * strings.
 */
package in.punch.alert.api.v2.model.pal;

import java.io.Serializable;

public class PALHelpRequest implements Serializable {

    public String UserID;
    public String PALEmergencyID;
    public String CompanyName;
    public String Category;
    public String RequestTimeStamp;
    public String MetersAway;
    public String FeetAway;
    public String KilometersAway;
    public String MilesAway;
    public String HasRead;
    public String HasAccepted;
    public String Lat;
    public String Lon;

    /**
     * These two primitive fields default to false and 0 until assigned.
     */
    public boolean isHeader;
    public int size;

}
