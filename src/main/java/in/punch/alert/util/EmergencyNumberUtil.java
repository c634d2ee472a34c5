/*
 * Picks an emergency phone number from the default locale's country code and fills it into text
 * templates, given directly or loaded from a string resource.
 */
package in.punch.alert.util;

import android.content.res.Resources;

import java.util.Locale;

public class EmergencyNumberUtil {
  public static String getLocalEmergencyNumber() {
    String country = Locale.getDefault().getCountry();
    switch (country) {
      case "US":
        return "911";
      case "CA":
        return "911";
      case "AU":
        return "000";
      case "GB":
        return "999";
      case "NZ":
        return "111";
      case "DE":
      case "SE":
      case "DK":
      case "IT":
      case "NL":
        return "112";
      // Any other country, including an empty country code, falls back to 911.
      default:
        return "911";
    }
  }

  public static String getLocalizedEmergencyText(int resource, Resources resources) {
    return formatEmergencyTemplate(resources.getString(resource));
  }

  public static String formatEmergencyTemplate(String template) {
    // The template needs one format specifier for the number, e.g. "Call %s" becomes "Call 112"
    // under country DE.
    return String.format(template, getLocalEmergencyNumber());
  }
}
