// Stand-in for alt236's BluetoothLeDevice: one BLE advertisement as scanned, kept as its signal strength and raw
// scan record for the beacon readers.
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

public class BluetoothLeDevice {

    private final int rssi;
    private final byte[] scanRecord;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.rssi = rssi;
        this.scanRecord = scanRecord != null ? scanRecord : new byte[0];
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
