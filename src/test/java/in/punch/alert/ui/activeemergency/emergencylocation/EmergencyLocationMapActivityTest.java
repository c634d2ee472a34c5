/*
 * Tests the point-picking flow of EmergencyLocationMapActivity with a shadow Geocoder that answers
 * every lookup with one fixed address at the queried point. The test gets the map through
 * getMapAsync and fires the map's long-press handler by reflection. It then polls the main looper
 * until a marker's info window is open, taps the window's button, and reads the activity result.
 */
package in.punch.alert.ui.activeemergency.emergencylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Picking an emergency's location on the map: a long press drops a pin, its address shows in the
 * pin's window, and "use this location" hands the point back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class, shadows = EmergencyLocationMapActivityTest.OneAddressGeocoder.class)
public class EmergencyLocationMapActivityTest {

    /** The device's geocoder, knowing one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for the whole test class; maxResults is ignored, and
         * the list always holds exactly one address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "100 River Rd, Austin, TX");
            // The address reports the queried point, so the address and point handed back come
            // from the same lookup.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void aDroppedPinsLocationIsHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyLocationMapActivity.class);
        // The title extra becomes the action bar title.
        intent.putExtra("key_title", "Where is the emergency?");
        EmergencyLocationMapActivity screen = Robolectric.buildActivity(EmergencyLocationMapActivity.class, intent).setup().get();
        assertEquals("Where is the emergency?", screen.getSupportActionBar().getTitle().toString());

        MapView mapView = screen.findViewById(R.id.map_view);
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        // Idles the main looper once so the queued getMapAsync callback can set map[0].
        shadowOf(Looper.getMainLooper()).idle();
        // The map's long-press handler is called by reflection, with two float arguments, 10 and
        // 20.
        Method longPress = GoogleMap.class.getDeclaredMethod("onLongPress", float.class, float.class);
        longPress.setAccessible(true);
        longPress.invoke(map[0], 10f, 20f);

        // Polls for up to 5000 ms, idling the main looper every 10 ms, until a marker's info
        // window is open.
        long end = System.currentTimeMillis() + 5000;
        while (map[0].getInfoWindowMarker() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The pin position is read from the marker whose info window is open, for comparison with
        // the result.
        LatLng pin = map[0].getInfoWindowMarker().getPosition();
        assertEquals("Dropped pin Location", ((TextView) mapView.findViewById(R.id.tv_pin_type)).getText().toString());
        assertEquals("100 River Rd, Austin, TX", ((TextView) mapView.findViewById(R.id.tv_location_address)).getText().toString());

        View use = mapView.findViewById(R.id.bt_use_location);
        long now = SystemClock.uptimeMillis();
        // The button is tapped with a raw down event at its origin and an up event 50 ms later,
        // rather than with performClick.
        use.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        use.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result extras carry the geocoded address and the pin's LatLng.
        assertEquals("100 River Rd, Austin, TX", result.getStringExtra("key_address"));
        assertEquals(pin, result.getParcelableExtra("key_lat_lng"));
    }
}
