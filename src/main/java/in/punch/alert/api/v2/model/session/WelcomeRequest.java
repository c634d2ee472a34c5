/*
 * Builds a welcome request that holds the user id, a fixed AppID and the coordinates as text.
 */
package in.punch.alert.api.v2.model.session;

public class WelcomeRequest {

    public Welcome oWelcome;
    public WelcomeRequest(String userId, double lat, double lon){
        oWelcome = new Welcome();
        oWelcome.UserID = userId;
        // Double.toString switches to scientific notation for magnitudes below 0.001, so 0.0001 is
        // sent as "1.0E-4".
        oWelcome.Lat = Double.toString(lat);
        oWelcome.Lon = Double.toString(lon);
    }

    public static class Welcome{

        public String UserID;
        public String AppID = "PunchAlert";
        public String Lat;
        public String Lon;
    }
}
