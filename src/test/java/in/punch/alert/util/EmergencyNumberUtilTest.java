/*
 * Switches the JVM's default locale and checks which number
 * EmergencyNumberUtil.getLocalEmergencyNumber returns for each country. The locale saved at
 * construction is restored after the test.
 */
package in.punch.alert.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

/**
 * Every call button dials the number this picks from the device's country.
 */
public class EmergencyNumberUtilTest {

    /**
     * Saved when the test object is built, before the test changes the locale.
     */
    private final Locale original = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(original);
    }

    @Test
    public void dialsTheCountrysNumberAndFallsBackTo911() {
        Locale.setDefault(Locale.UK);
        assertEquals("999", EmergencyNumberUtil.getLocalEmergencyNumber());
        Locale.setDefault(Locale.GERMANY);
        assertEquals("112", EmergencyNumberUtil.getLocalEmergencyNumber());
        // Australia has no Locale constant, so it is built from its language and country codes.
        Locale.setDefault(new Locale("en", "AU"));
        assertEquals("000", EmergencyNumberUtil.getLocalEmergencyNumber());
        Locale.setDefault(Locale.FRANCE);
        // The test expects France to get the fallback 911 rather than a number of its own.
        assertEquals("911", EmergencyNumberUtil.getLocalEmergencyNumber());
    }
}
