/*
 * Public string fields for one listed user, with location and availability.
 */
package in.punch.alert.api.v2.model;

public class GetPalsResponse {
    public String FullName;
    public String IsAvailable;
    public String Lat;
    public String Lon;
    public String UserID;



}
