/*
 * Runs the splash screen through each branch of its start-up: no network, a denied location
 * permission, location switched off, and a ready device that goes to home or to the landing
 * screen. deviceWithLocation grants location permission and gives the GPS provider a last known
 * fix. launch builds the activity and keeps its controller so tearDown can pause, stop and destroy
 * it. awaitScreen idles until nextStarted returns a started intent with a component. The tests
 * also check what the splash leaves in SessionManager and in
 * EmergencyLocationMonitoringService.mapBounds.
 */
package in.punch.alert.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: network, location permission, the Bluetooth question, location settings and a
 * fix, then home with the push item or the landing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Fine and coarse location together; they are granted as a pair and passed back as the pair in
     * the denied-permission result.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Built without an account; only the first test signs in, through TestSession.signIn.
     */
    @Rule
    public SignedInSession session = new SignedInSession();

    private Application app;
    /**
     * Held so tearDown can close the last launched activity. launch overwrites it, so a test that
     * launches twice closes the first activity itself.
     */
    private ActivityController<SplashScreenActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when a test never launched the splash.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The device as the user left it: location allowed, GPS on with a fix in Austin. */
    private void deviceWithLocation() {
        // The first test expects this exact fix, 30.268 and -97.742, to become the session's
        // current position.
        shadowOf(app).grantPermissions(LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.268);
        fix.setLongitude(-97.742);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private SplashScreenActivity launch(Intent intent) {
        // setup() runs create through resume, so the splash's start-up checks have run before this
        // returns.
        controller = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        return controller.get();
    }

    /** Waits for the next screen of this app to start, and returns its intent. */
    private Intent awaitScreen() {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps each poll's result, so the intent that ended
        // the wait is the one returned.
        TestSession.idleUntil(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** The next screen of this app started (system requests such as the permission prompt skipped). */
    private Intent nextStarted() {
        Intent intent;
        // Each intent returned is removed from the shadow, so skipped component-less requests are
        // gone for later calls; null means none is left.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void withASessionTheBluetoothQuestionComesOnceAndHomeOpensOnThePushItem() throws Exception {
        // Signing in before launch sends the splash down the signed-in path to home.
        TestSession.signIn("test@punch.example", "Test1234!");
        deviceWithLocation();
        // EID carries the pushed item's id, and home must receive it as emergency_id.
        Intent push = new Intent(app, SplashScreenActivity.class).putExtra("EID", "3001");

        launch(push);
        // No Bluetooth answer is stored yet, so the latest dialog after launch is the Bluetooth
        // question.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_message_bluetooth),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Intent home = awaitScreen();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("3001", home.getStringExtra("emergency_id"));
        // The splash finishes itself after starting home.
        assertTrue(controller.get().isFinishing());
        // DENY is no consent, and the question is not asked again
        assertFalse(SessionManager.getInstance().isBluetoothPermissionEnabled());
        assertTrue(SessionManager.getInstance().isBluetoothPermissionAsked());
        assertEquals(new LatLng(30.268, -97.742), SessionManager.getInstance().getCurrentLatLng());
        // mapBounds is static, so it is set by this run and must contain the GPS fix.
        assertNotNull(EmergencyLocationMonitoringService.mapBounds);
        assertTrue(EmergencyLocationMonitoringService.mapBounds.contains(new LatLng(30.268, -97.742)));

        // The first splash is closed and ShadowDialog reset, so the null dialog check below sees
        // only what the second launch shows.
        controller.pause().stop().destroy();
        ShadowDialog.reset();
        launch(new Intent(app, SplashScreenActivity.class));
        // With the answer already stored, the second launch goes to home without the push extra
        // and shows no dialog.
        assertEquals(HomeActivity.class.getName(), awaitScreen().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutASessionTheLandingScreenOpens() {
        // Marking the Bluetooth question as asked keeps its dialog out of this run.
        SessionManager.getInstance().markBluetoothPermissionAsked();
        deviceWithLocation();

        launch(new Intent(app, SplashScreenActivity.class));

        assertEquals(LaunchActivity.class.getName(), awaitScreen().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheMessageShowsAndATapRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashScreenActivity splash = launch(new Intent(app, SplashScreenActivity.class));

        View message = splash.findViewById(R.id.tv_no_internet);
        assertEquals(View.VISIBLE, message.getVisibility());
        // While offline the splash shows its message and requests no permission.
        assertNull(shadowOf(splash).getLastRequestedPermission());

        // A connected Wi-Fi network is in place before the tap, so the retry passes the network
        // check and goes on to request location.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        message.performClick();

        // The retry's permission request carries code 2432, the same code the denied-permission
        // test answers with.
        assertEquals(2432, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aDeniedLocationPermissionEndsInTheSettingsDialog() {
        // No permission is granted here, so launch requests location with code 2432.
        SplashScreenActivity splash = launch(new Intent(app, SplashScreenActivity.class));
        assertEquals(2432, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Answers that request as the system would, with both permissions denied.
        splash.onRequestPermissionsResult(2432, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_denied),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button ends the flow: the splash finishes and starts no screen of its own.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // nextStarted skips component-less requests, so null here means no app screen was started.
        assertNull(nextStarted());
    }

    @Test
    public void locationSwitchedOffOpensTheLocationSettingsAndContinuesWhenItIsOn() {
        // With the Bluetooth question marked asked, nothing comes before the location settings
        // request.
        SessionManager.getInstance().markBluetoothPermissionAsked();
        shadowOf(app).grantPermissions(LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Permission is granted but both the GPS and network providers are off, which leads the
        // splash to ask for location settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        SplashScreenActivity splash = launch(new Intent(app, SplashScreenActivity.class));
        // The settings request goes through an intent sender and is recorded on the shadow only
        // after some idling, hence the wait.
        TestSession.idleUntil(() -> shadowOf(splash).getLastIntentSenderRequest() != null);
        // The settings request uses code 1000, and the same code is used when reporting its result
        // below.
        assertEquals(1000, shadowOf(splash).getLastIntentSenderRequest().requestCode);

        // GPS is turned on with a fix before RESULT_OK is reported, so the splash can go on; with
        // no session it ends on the landing screen.
        deviceWithLocation();
        splash.onActivityResult(1000, Activity.RESULT_OK, null);

        assertEquals(LaunchActivity.class.getName(), awaitScreen().getComponent().getClassName());
    }
}
