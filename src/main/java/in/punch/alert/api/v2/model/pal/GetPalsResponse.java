/*
 * Holds one PAL entry: user ID, name, coordinates and an availability string.
 */
package in.punch.alert.api.v2.model.pal;

public class GetPalsResponse {

    public String UserID;
    public String FullName;
    public String Lat;
    public String Lon;
    public String IsAvailable;
}
