/*
 * Carries a PAL check-in: the user, coordinates and time zone.
 */
package in.punch.alert.api.v2.model.pal;

public class PALCheckin {

    public String UserID;
    public String Lat;
    public String Lon;
    public String TZ;
}
