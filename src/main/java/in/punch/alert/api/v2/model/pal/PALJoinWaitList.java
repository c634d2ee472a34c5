/*
 * Carries a request to join the wait list: the user, coordinates and IP address.
 */
package in.punch.alert.api.v2.model.pal;

public class PALJoinWaitList {

    public String UserID;
    public String Lat;
    public String Lon;
    public String IPAddress;
}
