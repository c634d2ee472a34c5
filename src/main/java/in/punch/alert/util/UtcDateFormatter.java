/*
 * A SimpleDateFormat fixed to UTC: the zone is set once while the object is built, and any later
 * attempt to change it throws.
 */
package in.punch.alert.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class UtcDateFormatter extends SimpleDateFormat {
  private static final long serialVersionUID = 1L;
  private static final String TIME_ZONE_STRING = "UTC";
  private static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone(TIME_ZONE_STRING);

  {
    // This goes through super because the overridden setTimeZone always throws.
    super.setTimeZone(TIME_ZONE_UTC);
  }

  @Override
  public void setTimeZone(TimeZone timeZone) {
    throw new UnsupportedOperationException(
        "This SimpleDateFormat can only be in " + TIME_ZONE_STRING);
  }
}
