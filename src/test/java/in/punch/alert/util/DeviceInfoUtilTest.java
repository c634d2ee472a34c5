/*
 * Sets the JVM's default time zone, and in one case the locale, then checks the text returned by
 * DeviceInfoUtil.getTimeZoneOffset. Both defaults are global, so they are saved when the test
 * object is built and restored after each test.
 */
package in.punch.alert.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The time zone offset that emergencies, sign-ups and location updates send (TZ), in hours.
 */
public class DeviceInfoUtilTest {

    /**
     * Captured when the test object is built, before any test changes the defaults.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    public void theOffsetKeepsItsHalfHourAndItsDecimalPoint() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        // +05:30 is 5.5 hours, written with two decimals as "5.50". Likewise -03:30 gives "-3.50".
        assertEquals("5.50", DeviceInfoUtil.getTimeZoneOffset());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        assertEquals("-3.50", DeviceInfoUtil.getTimeZoneOffset());
        // Germany's locale uses a decimal comma, so "-5.00" shows that the offset keeps its point
        // under any locale.
        Locale.setDefault(Locale.GERMANY);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        assertEquals("-5.00", DeviceInfoUtil.getTimeZoneOffset());
    }
}
