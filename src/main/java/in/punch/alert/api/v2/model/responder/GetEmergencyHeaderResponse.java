/*
 * Serializable header record for one emergency. Every field, including coordinates, dates and
 * flags such as IsActive and PublicNetworkEnabled, is kept as a String. Nothing is parsed here, so
 * absent fields stay null.
 */
package in.punch.alert.api.v2.model.responder;

import java.io.Serializable;

public class GetEmergencyHeaderResponse implements Serializable {

    public String Category;
    public String Lat;
    public String Lon;
    public String Loca;
    public String CreatedDate;
    public String Resolution;
    public String IsActive;
    public String ModifiedBy;
    public String ModifiedDate;
    public String ReportedBy;
    public String UserStatus;
    public String UL2;
    public String UL3;
    public String UL4;
    public String UL5;
    public String OF1;
    public String PublicNetworkEnabled;
    public String PunchConferenceLinePIN;
}
