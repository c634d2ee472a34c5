/*
 * Holds one named location with latitude, longitude and a position value, all as strings, reached
 * through plain getters and setters.
 */
package in.punch.alert.api.v2.model.emergency;

public class EmergencyGeoFence {
    private String LocaName;
    private String Lat;
    /**
     * Kept as text like the coordinates; nothing here parses or checks it.
     */
    private String Position;
    private String Lon;


    public String getLocaName() {
        return LocaName;
    }

    public void setLocaName(String locaName) {
        LocaName = locaName;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }
}
