/*
 * Checks the map and profile views of the emergency, using check-in data posted before each test.
 * JUnit runs the base class setup first, so the emergency already exists when
 * samChecksInFromTheGym runs. That setup signs in as the member, sets a status for the emergency,
 * posts a location with a beacon name, and switches back to the administrator. The tests reach the
 * Google Maps object through the getMapAsync callback and list its polygons and markers by
 * reflection, finding a marker by position within 1e-6 degrees. One test reaches the map from the
 * detail screen, the other from a user's profile.
 */
package in.punch.alert.ui.activeemergency;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.util.AppConstants;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user's profile with their check-in, and the emergency map: the school's fences, the emergency
 * and where the users who shared their location are, by role.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class EmergencyMapTest extends ActiveEmergencyTestBase {

    /**
     * The same coordinates as the Lat and Lon posted in the setup, where the reporter's marker is
     * expected.
     */
    private static final LatLng GYM = new LatLng(30.2685, -97.7425);

    @Before
    public void samChecksInFromTheGym() throws Exception {
        signInAs("sam@punch.example", "Member1234!");
        // Posts status 1 for this emergency under user id 1003, before the location.
        call("POST", "platform/1003/status/1?emergency=" + emergencyId, "{}");
        // The location carries the beacon name Gym, which the profile test later expects to see.
        call("POST", "platform/1003/emergency/" + emergencyId + "/location",
                "{\"oUserLocation\":{\"Lat\":\"30.2685\",\"Lon\":\"-97.7425\",\"DeviceName\":\"Pixel\",\"BLEProximity\":\"Gym\"}}");
        signInAs("test@punch.example", "Test1234!");
        // Called with the emergency's coordinates, after the switch back to the administrator.
        TestSession.cacheExplore(ROOM_12.latitude, ROOM_12.longitude);
    }

    private static GoogleMap mapOf(MapView view) {
        // A one-slot array lets the callback lambda hand out the map, since captured locals must
        // be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(m -> map[0] = m);
        // Blocks until the callback has run.
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> onMap(GoogleMap map, String getter) throws Exception {
        // Looks up a no-argument method declared on GoogleMap by name, e.g. getMarkers or
        // getPolygons, calls it, and casts the result to a list unchecked.
        Method m = GoogleMap.class.getDeclaredMethod(getter);
        m.setAccessible(true);
        return (List<T>) m.invoke(map);
    }

    private static Marker markerAt(GoogleMap map, LatLng point) throws Exception {
        for (Marker marker : EmergencyMapTest.<Marker>onMap(map, "getMarkers")) {
            // Compares each coordinate within 1e-6 degrees, so rounding in the parsed strings does
            // not hide a match; returns the first match, or null if none.
            if (Math.abs(marker.getPosition().latitude - point.latitude) < 1e-6
                    && Math.abs(marker.getPosition().longitude - point.longitude) < 1e-6) return marker;
        }
        return null;
    }

    @Test
    public void theMapFromTheEmergencyShowsItsFencesTheEmergencyAndTheUsersByRole() throws Exception {
        // Opened as the feed would open it for user 1001.
        EmergencyDetailActivity detail = Robolectric.buildActivity(EmergencyDetailActivity.class, detailIntent("1001")).setup().get();
        detail.findViewById(R.id.iv_emergency_map).performClick();
        // The map icon starts EmergencyMapActivity, which is then built from that same intent.
        Intent asked = shadowOf(detail).getNextStartedActivity();
        assertEquals(EmergencyMapActivity.class.getName(), asked.getComponent().getClassName());

        EmergencyMapActivity screen = Robolectric.buildActivity(EmergencyMapActivity.class, asked).setup().get();
        RecyclerView pins = screen.findViewById(R.id.rv_user_locations);
        // Waits for the role list's adapter before reading the map.
        idleUntil(() -> pins.getAdapter() != null);
        GoogleMap map = mapOf((MapView) screen.findViewById(R.id.map_view));

        List<Polygon> fences = onMap(map, "getPolygons");
        // Exactly one fence polygon is expected, with a corner at the given point.
        assertEquals(1, fences.size());
        assertTrue(fences.get(0).getPoints().contains(new LatLng(30.2700, -97.7450)));
        assertNotNull(markerAt(map, ROOM_12));
        Marker sam = markerAt(map, GYM);
        assertNotNull(sam);
        // The reporter's marker at the gym is titled with the user's name.
        assertEquals("Sam Student", sam.getTitle());
        List<String> roles = rowTexts(pins);
        // The role rows include All as well as the reporter's role.
        assertTrue(roles.toString(), roles.contains("All") && roles.contains("Student"));
    }

    @Test
    public void aProfileShowsTheCheckInAndOpensTheMapOnThatUser() throws Exception {
        // Extras for opening a profile of one user within this emergency.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserProfileActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra(AppConstants.USER_ID_KEY, SAM);
        intent.putExtra("username", "Sam Student");
        intent.putExtra("user_role", "Student");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        TextView checkedIn = profile.findViewById(R.id.tv_checked_in_time);
        // The check-in text appears after loading, so it is polled.
        idleUntil(() -> checkedIn.getText().toString().startsWith("Checked in at"));

        assertEquals("Sam Student", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(checkedIn.getText().toString(), checkedIn.getText().toString().startsWith("Checked in at"));
        // The beacon name posted in the setup.
        assertEquals("Gym", ((TextView) profile.findViewById(R.id.tv_beacon)).getText().toString());

        // Open map starts the map screen for this user, which is then built from the started
        // intent.
        profile.findViewById(R.id.tv_open_map).performClick();
        Intent asked = shadowOf(profile).getNextStartedActivity();
        EmergencyMapActivity screen = Robolectric.buildActivity(EmergencyMapActivity.class, asked).setup().get();
        MapView mapView = screen.findViewById(R.id.map_view);
        // The map view must show the user's name and role as visible text, which texts reads from
        // its subtree.
        idleUntil(() -> texts(mapView).contains("Sam Student"));
        assertTrue(texts(mapView).toString(), texts(mapView).contains("Sam Student") && texts(mapView).contains("Student"));
    }
}
