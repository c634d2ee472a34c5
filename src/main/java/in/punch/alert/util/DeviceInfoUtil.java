/*
 * Static helpers that read device and app facts: the formatted app version, the OS release,
 * manufacturer and model from Build, the current time zone offset as decimal hours, and whether
 * the active network is Wi-Fi, cellular or unknown. Each call queries the platform afresh and
 * keeps no state.
 */
package in.punch.alert.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import in.punch.alert.R;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoUtil {
  private static final String TAG = "DeviceInfoUtil";

  public static String getVersionText(Context context) {
    PackageManager pm = context.getPackageManager();
    // Without a package manager there is no version text, so callers get null, as they do when the
    // package lookup fails.
    if (pm == null) {
      return null;
    }

    PackageInfo info;
    try {
      info = pm.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "unable to retrieve package info", e);
      return null;
    }

    // The version name fills the format placeholder in the settings_version_format string
    // resource.
    return String.format(context.getString(R.string.settings_version_format), info.versionName);
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getManufacturer() {
    return Build.MANUFACTURER;
  }

  public static String getModel() {
    return Build.MODEL;
  }

  public static String getTimeZoneOffset() {
    TimeZone timeZone = TimeZone.getDefault();
    // getOffset at the current instant includes any daylight saving shift, and integer division
    // truncates to whole minutes.
    int offsetInMinutes = timeZone.getOffset(System.currentTimeMillis()) / 1000 / 60;
    // The offset is in hours with two decimals. For example, +05:30 (330 min) gives "5.50" and
    // -03:30 (-210 min) gives "-3.50".
    double hours = offsetInMinutes / 60.0;
    // Locale.US keeps the decimal point a dot whatever the device language.
    return String.format(Locale.US, "%.2f", hours);
  }

  public static ConnectionType getConnectionType(Context context) {
    ConnectivityManager connMgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connMgr != null) {
      NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
      boolean isNetworkAvailable = netInfo != null && netInfo.isConnectedOrConnecting();
      if (isNetworkAvailable) {
        // Any active network that is not Wi-Fi, such as Ethernet, is reported as CELLULAR.
        boolean isWifi = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
        return isWifi ? ConnectionType.WIFI : ConnectionType.CELLULAR;
      }
    }
    // UNKNOWN covers both a missing ConnectivityManager and no active network.
    return ConnectionType.UNKNOWN;
  }

  public enum ConnectionType {
    WIFI, CELLULAR, UNKNOWN
  }
}
