/*
 * Holds a latitude and a longitude as plain strings; nothing parses or range-checks them, so any
 * text or null passes through.
 */
package in.punch.alert.api.v3.models.request;

public class NotifyEmergencyContactsModel {
    private String Lat;
    private String Lon;

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }
}
