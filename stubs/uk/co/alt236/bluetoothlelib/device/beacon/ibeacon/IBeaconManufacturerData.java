// Stand-in for alt236's IBeaconManufacturerData: the iBeacon fields of an advertisement (UUID, major, minor,
// calibrated tx power).
package uk.co.alt236.bluetoothlelib.device.beacon.ibeacon;

import java.util.Locale;

public class IBeaconManufacturerData {

    private final String uuid;
    private final int major;
    private final int minor;
    private final int calibratedTxPower;

    /** Reads the 21 iBeacon bytes starting at offset: UUID (16), major (2, big-endian), minor (2), tx power (1, signed). */
    IBeaconManufacturerData(byte[] record, int offset) {
        StringBuilder hex = new StringBuilder();
        for (int k = 0; k < 16; k++) {
            hex.append(String.format(Locale.US, "%02x", record[offset + k] & 0xFF));
            if (k == 3 || k == 5 || k == 7 || k == 9) {
                hex.append('-');
            }
        }
        uuid = hex.toString();
        major = ((record[offset + 16] & 0xFF) << 8) | (record[offset + 17] & 0xFF);
        minor = ((record[offset + 18] & 0xFF) << 8) | (record[offset + 19] & 0xFF);
        calibratedTxPower = record[offset + 20];
    }

    public String getUUID() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getCalibratedTxPower() {
        return calibratedTxPower;
    }
}
