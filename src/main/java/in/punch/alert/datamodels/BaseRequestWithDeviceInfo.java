/*
 * Takes a snapshot of the device's current network details once, at construction, from the
 * application's connectivity, Wi-Fi and telephony services. Every field is final, so a later
 * change of network does not show up in an existing instance.
 */
package in.punch.alert.datamodels;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import in.punch.alert.app.PunchAlertApplication;

public class BaseRequestWithDeviceInfo
{
    public final String DeviceID;
    public final String DeviceMAC;
    public final String DeviceIPAddress;
    public final String DeviceConnType;
    public final String DeviceConnSSID;
    public final String DeviceConnCarrier;

    public BaseRequestWithDeviceInfo()
    {
        Context context = PunchAlertApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Wi-Fi details are used only when there is an active network and it is Wi-Fi. With no
        // active network the else branch still runs, so the request reports "Cell" and the
        // operator name.
        if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            DeviceMAC = info.getMacAddress();
            // The Wi-Fi address arrives as an int and is turned into dotted text here.
            DeviceIPAddress = Formatter.formatIpAddress(info.getIpAddress());
            DeviceConnType = "WiFi";
            DeviceConnSSID = info.getSSID();
            DeviceConnCarrier = "";
        }
        else
        {
            DeviceMAC = "";
            DeviceIPAddress = "";
            DeviceConnType = "Cell";
            DeviceConnSSID = "";
            DeviceConnCarrier = telephonyManager.getNetworkOperatorName();
        }
        DeviceID = "1234"; // fixed placeholder device id
    }
}
