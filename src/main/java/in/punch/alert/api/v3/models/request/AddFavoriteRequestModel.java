/*
 * Favorite place to add, described by a device ID, an address and coordinates, all kept as strings
 * and each null until its setter runs.
 */
package in.punch.alert.api.v3.models.request;

public class AddFavoriteRequestModel {

    private String DeviceID;
    private String Address;
    /**
     * Coordinates are a single string here, so the shown code sets no number format for them.
     */
    private String Coords;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID( String deviceID ) {
        DeviceID = deviceID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress( String address ) {
        Address = address;
    }

    public String getCoords() {
        return Coords;
    }

    public void setCoords( String coords ) {
        Coords = coords;
    }
}
