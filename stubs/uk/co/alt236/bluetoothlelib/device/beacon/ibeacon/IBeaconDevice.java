// Stand-in for alt236's IBeaconDevice: an advertisement read as an iBeacon, with its distance estimated from the
// signal strength against the beacon's calibrated power at one metre.
package uk.co.alt236.bluetoothlelib.device.beacon.ibeacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconUtils;

public class IBeaconDevice {

    private final BluetoothLeDevice device;
    private final IBeaconManufacturerData data;

    public IBeaconDevice(BluetoothLeDevice device) {
        int offset = BeaconUtils.iBeaconDataOffset(device.getScanRecord());
        if (offset < 0) {
            throw new IllegalArgumentException("not an iBeacon advertisement");
        }
        this.device = device;
        this.data = new IBeaconManufacturerData(device.getScanRecord(), offset);
    }

    public IBeaconManufacturerData getIBeaconData() {
        return data;
    }

    public int getMajor() {
        return data.getMajor();
    }

    public int getMinor() {
        return data.getMinor();
    }

    /**
     * Estimated distance in metres, by the usual log-distance fit of rssi against the tx power measured at 1 m;
     * -1 when either is unknown (0).
     */
    public double getAccuracy() {
        int txPower = data.getCalibratedTxPower();
        int rssi = device.getRssi();
        if (rssi == 0 || txPower == 0) {
            return -1;
        }
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }
}
