// Stand-in for alt236's BeaconType: the kinds of beacon an advertisement can be read as.
package uk.co.alt236.bluetoothlelib.device.beacon;

public enum BeaconType {
    NOT_A_BEACON,
    IBEACON
}
