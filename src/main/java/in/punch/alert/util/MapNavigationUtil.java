/*
 * Turns a latitude and longitude into a Google Maps navigation intent and starts it from an
 * activity. String coordinates are parsed first. startNavigation does nothing when the activity is
 * null or either coordinate is null or not a number.
 */
package in.punch.alert.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Utility class for starting google maps for navigation.
 */
public class MapNavigationUtil {

  public static void startNavigation(final String latitude, final String longitude,
      Activity activity) {
    if (activity == null) return;
    Intent navIntentNotification = parseNavigationIntent(latitude, longitude);

    if (navIntentNotification != null) {
      activity.startActivity(navIntentNotification);
    }
  }

  public static Intent parseNavigationIntent(final String latitude, final String longitude) {
    // Null or unparsable coordinates give null instead of an exception, which startNavigation
    // treats as nothing to start.
    if (latitude == null || longitude == null) {
      return null;
    }
    try {
      return buildNavigationIntent(Double.valueOf(latitude), Double.valueOf(longitude));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public static Intent buildNavigationIntent(final double latitude, final double longitude) {
    final Uri gmmIntentUri =
        Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", latitude, longitude));
    return new Intent(Intent.ACTION_VIEW, gmmIntentUri);
  }
}
