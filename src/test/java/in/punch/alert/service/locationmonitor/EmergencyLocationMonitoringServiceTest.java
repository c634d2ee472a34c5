/*
 * Drives EmergencyLocationMonitoringService through Robolectric's ServiceController against the
 * stub server that the SignedInSession rule starts and signs into. setUp grants fine location,
 * enables GPS, fixes the session's current position, empties the service's static beacon list and
 * creates an emergency whose id every fence model carries. Each test starts the service with a
 * GeofenceModel array, and the first test then feeds it simulated fixes and an advertisement built
 * by iBeacon. reportedLocation reads the server's user-locations list to see what the service
 * posted, and tearDown destroys any controller a test started.
 */
package in.punch.alert.service.locationmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.punch.alert.TestSession;
import in.punch.alert.api.v2.model.emergency.SourceGeoFences;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.GeofenceModel;
import in.punch.alert.ui.SignedInSession;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * While an emergency's geofence holds the user, the service runs in the foreground and
 * sends the user's position and the organisation's beacons in range to the server; it stops when
 * asked.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyLocationMonitoringServiceTest {

    /**
     * The rule signs this user in before each test, and the last test clears that session on
     * purpose.
     */
    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private Application app;
    private ServiceController<EmergencyLocationMonitoringService> controller;
    private String emergencyId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the permission on, the first test's beacon scan can start, while the second test
        // turns it off.
        SessionManager.getInstance().setBluetoothPermissionEnabled(true);
        // The position 30.268, -97.742 lies inside both fences used here, so it is the first
        // location the service posts.
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.268, -97.742));
        // punchBeacons is static and outlives a test, so it is emptied here, and the last test
        // relies on it staying empty.
        EmergencyLocationMonitoringService.punchBeacons.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The server replies to the POST with a JSON string, which Gson turns into the emergency
        // id used by every fence and location query.
        emergencyId = new com.google.gson.Gson().fromJson(TestSession.call("POST", "org/101/emergency",
                "{\"oEmergency\":{\"Lat\":\"30.268\",\"Lon\":\"-97.742\",\"CatID\":\"0\"}}"), String.class);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The emergency with a geofence around the campus (a closed ring, as GeoJSON gives it). */
    private GeofenceModel campusEmergency() {
        // The ring spans latitude 30.2658 to 30.2702 and longitude -97.7451 to -97.7399. That
        // holds 30.268, -97.742 and 30.2675, -97.743 but not 30.5, -97.5.
        return emergencyFencedBy(new LatLng(30.27, -97.745), new LatLng(30.2702, -97.74),
                new LatLng(30.266, -97.7399), new LatLng(30.2658, -97.7451), new LatLng(30.27, -97.745));
    }

    /**
     * Wraps one ring as the only fence of an emergency tied to the id created in setUp.
     */
    private GeofenceModel emergencyFencedBy(LatLng... ring) {
        SourceGeoFences campus = new SourceGeoFences();
        campus.setGeoFence(Arrays.asList(ring));
        GeofenceModel model = new GeofenceModel();
        model.setEmergencyID(emergencyId);
        model.setAllEmergencyGeoFenceVertices(new SourceGeoFences[]{campus});
        return model;
    }

    private JsonObject reportedLocation() throws Exception {
        // An empty array means nothing has been posted yet and gives null, otherwise the first
        // entry is taken as the report.
        JsonArray locations = JsonParser.parseString(TestSession.call("GET", "org/101/emergency/user-locations?id=" + emergencyId, null))
                .getAsJsonArray();
        return locations.size() == 0 ? null : locations.get(0).getAsJsonObject();
    }

    private void awaitReportedLocation() {
        // An exception counts as "not yet", so polling continues until idleUntil's condition
        // holds.
        TestSession.idleUntil(() -> {
            try {
                return reportedLocation() != null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * A GPS fix at the given coordinates, stamped with the current time.
     */
    private static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** An iBeacon advertisement: Apple's manufacturer data with the beacon's UUID, major and minor. */
    private static byte[] iBeacon(int major, int minor) {
        // Thirty bytes, with the header copied to the start, the major at 25 and 26 and the minor
        // at 27 and 28, high byte first. For example, major 100 gives 0x00 then 0x64, and minor 1
        // gives 0x00 then 0x01.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) -59;
        return record;
    }

    @Test
    public void insideTheGeofenceTheLocationAndTheBeaconsInRangeReachTheServerUntilStopped() throws Exception {
        // The campus emergency is the only fence handed to the start command.
        Intent start = new Intent(app, EmergencyLocationMonitoringService.class)
                .putExtra("startMonitoring", true).putExtra("emergencyGeoJsonData", new GeofenceModel[]{campusEmergency()});
        // create followed by the first start command, with start id 1, which the stop request
        // later follows with id 2.
        controller = Robolectric.buildService(EmergencyLocationMonitoringService.class, start).create().startCommand(0, 1);
        EmergencyLocationMonitoringService service = controller.get();

        // A foreground notification shows the service promoted itself while handling the start.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The first post carries the position set in setUp, hence Lat "30.268".
        awaitReportedLocation();
        assertEquals("30.268", reportedLocation().get("Lat").getAsString());

        // the organisation's beacons come from the server, and one of them is heard
        TestSession.idleUntil(() -> !EmergencyLocationMonitoringService.punchBeacons.isEmpty()
                && !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // The wait above ensures the beacons have come from the server and a scan is registered,
        // and this call expects exactly one scan callback.
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        // A fake device heard at RSSI -65, advertising major 100 and minor 1.
        scan.onLeScan(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"), -65, iBeacon(100, 1));

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // This fix lies inside the campus ring, so polling continues until the server holds its
        // latitude.
        shadowOf(locations).simulateLocation(at(30.2675, -97.743));
        TestSession.idleUntil(() -> {
            try {
                return "30.2675".equals(reportedLocation().get("Lat").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        // The beacon heard above now shows in the report's BLEProximity field.
        assertTrue(reportedLocation().get("BLEProximity").getAsString().startsWith("601|"));

        // outside the geofence nothing is sent
        shadowOf(locations).simulateLocation(at(30.5, -97.5));
        // No event marks "nothing sent", so a fixed pause and a looper idle give the service time
        // before the server is read.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("30.2675", reportedLocation().get("Lat").getAsString());

        // The stop request goes through the same controller as start id 2.
        controller.withIntent(new Intent(app, EmergencyLocationMonitoringService.class).putExtra("stopservice", true)).startCommand(0, 2);
        // Stopping must both end the service and drop its foreground state.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void aFenceWithNorthSouthSidesHoldsThePositionInsideIt() throws Exception {
        // no beacon scan: the service keeps the first Bluetooth adapter it meets for the whole run
        SessionManager.getInstance().setBluetoothPermissionEnabled(false);
        // Two sides share a longitude, -97.745 and -97.739, and the start position -97.742 lies
        // between them.
        GeofenceModel rectangle = emergencyFencedBy(new LatLng(30.27, -97.745), new LatLng(30.27, -97.739),
                new LatLng(30.266, -97.739), new LatLng(30.266, -97.745), new LatLng(30.27, -97.745));
        Intent start = new Intent(app, EmergencyLocationMonitoringService.class)
                .putExtra("startMonitoring", true).putExtra("emergencyGeoJsonData", new GeofenceModel[]{rectangle});
        controller = Robolectric.buildService(EmergencyLocationMonitoringService.class, start).create().startCommand(0, 1);

        // The first report still arrives, so the service counted the start position as inside this
        // fence.
        awaitReportedLocation();
        assertEquals("30.268", reportedLocation().get("Lat").getAsString());
    }

    @Test
    public void aStartWithoutASessionPostsNothingAndStops() throws Exception {
        // Drops the session the rule signed in, then restores only the current position.
        SessionManager.getInstance().clearData2();
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.268, -97.742));
        Intent start = new Intent(app, EmergencyLocationMonitoringService.class)
                .putExtra("startMonitoring", true).putExtra("emergencyGeoJsonData", new GeofenceModel[]{campusEmergency()});

        controller = Robolectric.buildService(EmergencyLocationMonitoringService.class, start).create().startCommand(0, 1);

        // Without a session the service stops itself during the first start command and fetches no
        // beacons.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(EmergencyLocationMonitoringService.punchBeacons.isEmpty());
    }
}
