/*
 * Drives an IPAWS alert from the feed through its detail screen and on to its map screen, checking
 * the headline, the name and the drawn area. amberAlert fetches the feed through TestSession.call
 * with the same coordinates setUp stores as the session's current position, and picks the item
 * whose what-ID is 1101. The test opens the detail activity on that item and clicks the map icon.
 * It then builds the map activity from the intent that click recorded, and polls the map's
 * polygons until one appears or five seconds pass.
 */
package in.punch.alert.ui.ipaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.Gson;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.SignedInSession;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An IPAWS alert from the feed: its detail, and its area on the map, fetched from the alert's own
 * GeoJSON address on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class IPawsTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    @Before
    public void setUp() throws Exception {
        // The stored position matches the lat and lon the feed request below sends, so screens
        // that read it from SessionManager see the same place as the feed.
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.268, -97.742));
    }

    private static AggregatedHomeFeedResponse amberAlert() throws Exception {
        // The feed body is parsed as an array and the first item with what-ID 1101 is returned;
        // calling equals on the literal keeps an item with a null what-ID from throwing.
        for (AggregatedHomeFeedResponse item : new Gson().fromJson(
                TestSession.call("GET", "platform/1001/feed/ipaws?lat=30.268&lon=-97.742", null), AggregatedHomeFeedResponse[].class)) {
            if ("1101".equals(item.getWhatID())) return item;
        }
        // A missing item fails here with a clear message instead of a null pointer in the test.
        throw new AssertionError("no AMBER alert in the feed");
    }

    @Test
    public void theAlertsDetailAndItsAreaOnTheMap() throws Exception {
        AggregatedHomeFeedResponse alert = amberAlert();
        // newIntent packs the alert into the intent, and setup() runs create through resume, so
        // the views are filled before the text checks.
        IPawsDetailActivityDetail detail = Robolectric.buildActivity(IPawsDetailActivityDetail.class,
                IPawsDetailActivityDetail.newIntent(RuntimeEnvironment.getApplication(), alert)).setup().get();
        assertEquals("AMBER Alert: missing child, silver sedan", ((TextView) detail.findViewById(R.id.tv_ipaws_headline)).getText().toString());
        assertEquals("AMBER ALERT", ((TextView) detail.findViewById(R.id.tv_ipaws_name)).getText().toString());

        // Under Robolectric the click only records the map intent; the map screen is then built by
        // hand from that recorded intent.
        detail.findViewById(R.id.iv_map).performClick();
        Intent asked = shadowOf(detail).getNextStartedActivity();
        assertEquals(IPawsMapActivity.class.getName(), asked.getComponent().getClassName());
        IPawsMapActivity screen = Robolectric.buildActivity(IPawsMapActivity.class, asked).setup().get();
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the map back.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        // GoogleMap's declared getPolygons method is looked up by reflection, and setAccessible
        // lets the call through even if it is not public.
        Method polygons = GoogleMap.class.getDeclaredMethod("getPolygons");
        polygons.setAccessible(true);
        // Each pass idles the main looper and sleeps 10 ms, until the map has arrived and holds at
        // least one polygon; after five seconds the loop just ends and the checks below report the
        // failure.
        long end = System.currentTimeMillis() + 5000;
        while ((map[0] == null || ((List<?>) polygons.invoke(map[0])).isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        @SuppressWarnings("unchecked")
        List<Polygon> area = (List<Polygon>) polygons.invoke(map[0]);
        // Exactly one polygon is expected, and its points must include (30.35, -97.85), compared
        // exactly by LatLng.equals; the point list is the failure message, so a miss shows the
        // actual ring.
        assertEquals(1, area.size());
        assertTrue(area.get(0).getPoints().toString(), area.get(0).getPoints().contains(new LatLng(30.35, -97.85)));
        assertNotNull(map[0]);
    }
}
