/*
 * Carries a help request: the user, category, coordinates and time zone.
 */
package in.punch.alert.api.v2.model.pal;

public class CreateHelpRequest {

    public String UserID;
    public String Category;
    public String Lat;
    public String Lon;
    public String TZ;
}
