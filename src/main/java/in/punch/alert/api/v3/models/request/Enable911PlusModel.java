/*
 * Five strings sent together: a latitude, a longitude, a phone number, a token and a platform
 * name, each null until its setter runs.
 */
package in.punch.alert.api.v3.models.request;

public class Enable911PlusModel {

    /**
     * Coordinates are strings here, so the caller picks the number format; SessionManager, by
     * contrast, stores its location as two doubles joined by a colon.
     */
    private String Lat;
    private String Lon;
    private String PhoneNumber;
    private String Token;
    private String Platform;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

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

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
