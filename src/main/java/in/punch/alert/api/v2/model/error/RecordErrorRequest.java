/*
 * Builds an error report for the server. The outer object wraps a single RecordError, which holds
 * the caller's error details plus a snapshot of the device and its current network connection. The
 * six-argument constructor fills every field in one pass. It takes the time zone and hardware
 * details from DeviceInfoUtil and the connection details from Android system services reached
 * through the application instance, so that instance must exist before the constructor runs.
 */
package in.punch.alert.api.v2.model.error;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.util.DeviceInfoUtil;

import java.io.Serializable;

public class RecordErrorRequest implements Serializable {

    public RecordError oRecordError;

    /**
     * The nested payload must itself be Serializable, or Java serialization of the outer object
     * fails on the oRecordError field.
     */
    public static class RecordError implements Serializable {

        public String UserID;
        public String ErrorCode;
        public String ErrorContents;
        public String ErrorTimestamp;
        public String Parameters;
        public String MethodName;
        public String TZ;
        public String DeviceName;
        public String DeviceMake;
        public String DeviceModel;
        public String DeviceOSVersion;
        public String DeviceMAC;
        public String DeviceIPAddress;
        public String DeviceConnType;
        public String DeviceConnSSID;
        public String DeviceConnCarrier;
    }

    /**
     * This form leaves oRecordError null, so the caller must assign it before the object is used.
     */
    public RecordErrorRequest() {

    }

    public RecordErrorRequest(String UserID, String ErrorCode, String ErrorContents, String ErrorTimestamp, String Parameters, String MethodName) {
        this.oRecordError = new RecordError();
        this.oRecordError.UserID = UserID;
        this.oRecordError.ErrorCode = ErrorCode;
        this.oRecordError.ErrorContents = ErrorContents;
        this.oRecordError.ErrorTimestamp = ErrorTimestamp;
        this.oRecordError.Parameters = Parameters;
        this.oRecordError.MethodName = MethodName;
        this.oRecordError.TZ = DeviceInfoUtil.getTimeZoneOffset();
        // DeviceName is always sent as an empty string rather than null.
        this.oRecordError.DeviceName = "";
        this.oRecordError.DeviceMake = DeviceInfoUtil.getManufacturer();
        this.oRecordError.DeviceModel = DeviceInfoUtil.getModel();
        this.oRecordError.DeviceOSVersion = DeviceInfoUtil.getOsVersion();
        // Get the info we need depending on what kind of connection we have.

        Context oContext = PunchAlertApplication.getInstance();
        ConnectivityManager connManager = (ConnectivityManager) oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network. That case, like any type other than
        // Wi-Fi such as mobile data, falls through to the cellular branch.
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if(mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) oContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            // The Wi-Fi address comes as a packed int and is turned into dotted IPv4 text with the
            // lowest byte first, so 0x0100A8C0 becomes 192.168.0.1.
            String ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
            this.oRecordError.DeviceMAC = macAddress;
            this.oRecordError.DeviceIPAddress = ipAddress;
            this.oRecordError.DeviceConnType = "WiFi";
            this.oRecordError.DeviceConnSSID = wifiInfo.getSSID();
            this.oRecordError.DeviceConnCarrier = "";
        } else {
            TelephonyManager manager = (TelephonyManager) oContext.getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = manager.getNetworkOperatorName();
            // Fields that do not apply to a cellular connection are set to empty strings, so every
            // field ends up filled.
            this.oRecordError.DeviceMAC = "";
            this.oRecordError.DeviceIPAddress = "";
            this.oRecordError.DeviceConnType = "Cell";
            this.oRecordError.DeviceConnSSID = "";
            this.oRecordError.DeviceConnCarrier = carrierName;
        }
    }

}
