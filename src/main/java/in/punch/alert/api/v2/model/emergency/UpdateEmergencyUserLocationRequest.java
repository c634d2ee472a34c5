/*
 * Wraps a nested location record that is created empty along with the request. Callers then assign
 * its String fields directly.
 */
package in.punch.alert.api.v2.model.emergency;

public class UpdateEmergencyUserLocationRequest {

    public UpdateEmergencyUserLocation oUserLocation = new UpdateEmergencyUserLocation();

    /**
     * Because this is a non-static inner class, each instance holds a reference to its enclosing
     * request.
     */
    public class UpdateEmergencyUserLocation {
        public String BLEProximity;
        public String DeviceID;
        public String DeviceName;
        public String Lat;
        public String Lon;
        public String TZ;
        public String UserID;
    }
}
