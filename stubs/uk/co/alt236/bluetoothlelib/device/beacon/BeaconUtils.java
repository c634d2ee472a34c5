// Stand-in for alt236's BeaconUtils: reads a scan record's advertising structures to tell an iBeacon from other
// devices.
package uk.co.alt236.bluetoothlelib.device.beacon;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public final class BeaconUtils {

    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;
    /** Apple's company id 0x004C (little-endian), then iBeacon type 0x02 and its data length 0x15 (21 bytes). */
    private static final int[] IBEACON_PREFIX = {0x4C, 0x00, 0x02, 0x15};

    private BeaconUtils() {
    }

    public static BeaconType getBeaconType(BluetoothLeDevice device) {
        return iBeaconDataOffset(device.getScanRecord()) >= 0 ? BeaconType.IBEACON : BeaconType.NOT_A_BEACON;
    }

    /**
     * Offset in the record of the 21 iBeacon bytes (UUID 16, major 2, minor 2, tx power 1) that follow the
     * prefix in a manufacturer-data structure, or -1 when there is none. The record is a run of
     * [length][type][data...] structures; a zero length ends it.
     */
    public static int iBeaconDataOffset(byte[] record) {
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + 1 + length > record.length) {
                return -1;
            }
            int type = record[i + 1] & 0xFF;
            int data = i + 2;
            if (type == AD_TYPE_MANUFACTURER_DATA && length - 1 >= IBEACON_PREFIX.length + 21 && hasPrefix(record, data)) {
                return data + IBEACON_PREFIX.length;
            }
            i += 1 + length;
        }
        return -1;
    }

    private static boolean hasPrefix(byte[] record, int offset) {
        for (int k = 0; k < IBEACON_PREFIX.length; k++) {
            if ((record[offset + k] & 0xFF) != IBEACON_PREFIX[k]) {
                return false;
            }
        }
        return true;
    }
}
