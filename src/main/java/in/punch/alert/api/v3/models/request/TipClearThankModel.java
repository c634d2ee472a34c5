/*
 * Holds a tip ID and a device ID, set only by the constructor, with no accessors.
 */
package in.punch.alert.api.v3.models.request;

public class TipClearThankModel {

    private String TipID;
    private String DeviceID;

    public TipClearThankModel(String tipID, String deviceID) {
        TipID = tipID;
        DeviceID = deviceID;
    }
}
