/*
 * Drives HomeActivity for the test user at the campus coordinate, against the server reached
 * through TestSession. setUp registers Firebase's init provider, stores the location, marks
 * onboarding shown and reports one emergency at org 101, so each test starts with one open
 * emergency. Tests that report another expect the banner to go from "1 emergency" to "2
 * emergencies". open() keeps the controller so tearDown can pause, stop and destroy the activity.
 * The tests cover the banners and feeds, reloading, a result arriving while another screen is in
 * front, the drawer and its fragments, opening a pushed item, beacons on fresh login, logout and
 * starting with no network.
 */
package in.punch.alert.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.activeemergency.EmergencyDetailActivity;
import in.punch.alert.ui.launch.SplashScreenActivity;
import in.punch.alert.ui.organisation.OrganisationSelectionFragment;
import in.punch.alert.ui.reportemergency.ReportEmergencyFragment;
import in.punch.alert.ui.settings.SettingsActivity;
import in.punch.alert.util.AppConstants;

import java.util.List;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen, opened as the start screen opens it, for the test user standing on the
 * campus of Riverside High School (org 101) inside Lakeview City (102), where one emergency is
 * open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Given credentials, the rule signs the test user in for every test.
     */
    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private Application app;
    private ActivityController<HomeActivity> controller;
    /**
     * Id of the emergency reported in setUp; the push test opens home with it.
     */
    private String emergencyId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.punch.alert.firebaseinitprovider");
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.268, -97.742));
        SessionManager.getInstance().markOnboardingShown();
        // Reported before any activity is built, so the first feed already holds it.
        emergencyId = reportEmergency();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The server answers with the new emergency's id as a JSON string, which Gson unquotes: a
     * reply of "\"abc\"" becomes abc.
     */
    private String reportEmergency() throws Exception {
        return new com.google.gson.Gson().fromJson(TestSession.call("POST", "org/101/emergency",
                "{\"oEmergency\":{\"Lat\":\"30.268\",\"Lon\":\"-97.742\",\"Location\":\"Gym\",\"CatID\":\"0\"}}"), String.class);
    }

    private HomeActivity open(Intent intent) {
        // Kept in a field so tearDown can shut the activity down.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(android.app.Activity activity, int id) {
        // Looks up through the decor view so views anywhere in the window are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsTheFeedsNearTheUserAndTheOrganisationHereShow() {
        HomeActivity home = open(HomeActivity.getNotificationIntent(app, null, null, null));
        View emergencyBanner = home.findViewById(R.id.ll_emergency_banner);
        View ipawsBanner = home.findViewById(R.id.ll_ipaws_banner);
        // The emergency banner, the IPAWS banner and the organisation name arrive from separate
        // requests, so the test waits for all three.
        TestSession.idleUntil(() -> emergencyBanner.getVisibility() == View.VISIBLE && ipawsBanner.getVisibility() == View.VISIBLE
                && home.findViewById(R.id.tv_org_name).getVisibility() == View.VISIBLE);

        // Five tabs are expected.
        assertEquals(5, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        // The count is pluralised by number: one reads "1 emergency", two read "2 emergencies".
        assertEquals("1 emergency", text(home, R.id.tv_emergency_banner));
        assertEquals("at Riverside High School", text(home, R.id.tv_emergency_banner_desc));
        assertEquals("2 IPAWS Alerts", text(home, R.id.tv_ipaws_banner));
        // the org whose geofence holds the user is selected
        assertEquals("Riverside High School", text(home, R.id.tv_org_name));
        // the alerts' areas are drawn from their GeoJSON, fetched from the server's own address
        TestSession.idleUntil(() -> ipawsAreas(home) == 2);
        // the categories the report screen reads are kept per organisation
        assertTrue(SessionManager.getInstance().getPreferenceOrEmpty("101").contains("Intruder"));
        assertTrue(SessionManager.getInstance().getPreferenceOrEmpty("102").contains("Flood"));
        // the push provider the server names is the one whose pushes the app shows
        TestSession.idleUntil(() -> AppConstants.PUSHWOOSH_NAME.equals(SessionManager.getInstance().getPnProvider()));
    }

    /**
     * Fetches the map asynchronously, waits for it, reads its polygons by reflection, and counts
     * only those with the alert fill colour, so polygons of other colours are not counted.
     */
    private int ipawsAreas(HomeActivity home) {
        // A one-element array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) home.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        TestSession.idleUntil(() -> map[0] != null);
        List<Polygon> polygons = ReflectionHelpers.callInstanceMethod(map[0], "getPolygons");
        int count = 0;
        for (Polygon polygon : polygons) {
            if (polygon.getFillColor() == ContextCompat.getColor(home, R.color.polygon_fill)) count++;
        }
        return count;
    }

    @Test
    public void reloadFetchesTheFeedsAgain() throws Exception {
        HomeActivity home = open(HomeActivity.getNotificationIntent(app, null, null, null));
        TestSession.idleUntil(() -> "1 emergency".equals(text(home, R.id.tv_emergency_banner)));

        // A second emergency now exists on the server, but the banner only changes once the reload
        // button fetches the feeds again.
        reportEmergency();
        home.findViewById(R.id.iv_reload).performClick();

        TestSession.idleUntil(() -> "2 emergencies".equals(text(home, R.id.tv_emergency_banner)));
    }

    @Test
    public void homesRequestsAnswerHomeWhileAnotherScreenIsInFront() throws Exception {
        HomeActivity home = open(HomeActivity.getNotificationIntent(app, null, null, null));
        TestSession.idleUntil(() -> "1 emergency".equals(text(home, R.id.tv_emergency_banner)));

        reportEmergency();
        // a screen home started (the 911+ call) is still in front when its result reaches home
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // Home's result handler refetches the feeds even while another screen is in front.
        home.onActivityResult(1002, Activity.RESULT_OK, null);

        TestSession.idleUntil(() -> "2 emergencies".equals(text(home, R.id.tv_emergency_banner)));
    }

    @Test
    public void theDrawerTheOrganisationSelectorAndTheReportPanelOpen() {
        HomeActivity home = open(HomeActivity.getNotificationIntent(app, null, null, null));
        TestSession.idleUntil(() -> home.findViewById(R.id.tv_org_name).getVisibility() == View.VISIBLE);

        RecyclerView drawer = home.findViewById(R.id.rv_left_drawer);
        View settings = drawerRow(drawer, "Settings");
        settings.performClick();
        // getNextStartedActivity takes the intent off the queue, so later checks see only newer
        // starts.
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.ll_organisation_dropdown).performClick();
        // The organisation selector is added to android.R.id.content, which is where top() looks.
        TestSession.idleUntil(() -> top(home) instanceof OrganisationSelectionFragment);
        home.onBackPressed();
        // Back removes the selector, leaving no fragment in the content container.
        TestSession.idleUntil(() -> top(home) == null);

        home.findViewById(R.id.rv_report_emergency).performClick();
        TestSession.idleUntil(() -> top(home) instanceof ReportEmergencyFragment);
    }

    /** The drawer's row showing the label (the drawer's list, scrolled to each row in turn). */
    private static View drawerRow(RecyclerView drawer, String label) {
        // RecyclerView only binds rows near the visible range, so each position is scrolled to and
        // awaited before its row is read; rows without an option label are skipped.
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            final int position = i;
            TestSession.idleUntil(() -> drawer.findViewHolderForAdapterPosition(position) != null);
            View row = drawer.findViewHolderForAdapterPosition(i).itemView;
            View option = row.findViewById(R.id.tv_option);
            if (option != null && label.equals(((TextView) option).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no drawer row " + label);
    }

    private static Fragment top(HomeActivity home) {
        // Returns null when no fragment occupies the content container.
        return home.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void theItemOfAPushOpensWhenItsFeedArrives() {
        // Passing the emergency id as the pushed item makes home open that emergency's detail once
        // the feed containing it arrives.
        HomeActivity home = open(HomeActivity.getNotificationIntent(app, emergencyId, null, null));

        TestSession.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EmergencyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(emergencyId, detail.getStringExtra("emergency_id"));
        // The organisation name passed on comes from the feed, not from the push.
        assertEquals("Riverside High School", detail.getStringExtra("org_name"));
    }

    @Test
    public void aFreshLoginFetchesTheUsersBeacons() {
        // The beacon list is static and can keep entries from earlier tests, so it is emptied
        // first.
        EmergencyLocationMonitoringService.punchBeacons.clear();

        // The FRESH_LOGIN extra makes home fetch the user's beacons.
        open(HomeActivity.getNotificationIntent(app, null, null, null).putExtra("FRESH_LOGIN", true));

        TestSession.idleUntil(() -> !EmergencyLocationMonitoringService.punchBeacons.isEmpty());
        assertEquals("601", EmergencyLocationMonitoringService.punchBeacons.get(0).getBeaconID());
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToTheStart() {
        HomeActivity home = open(HomeActivity.getNotificationIntent(app, null, null, null));
        TestSession.idleUntil(() -> home.findViewById(R.id.tv_org_name).getVisibility() == View.VISIBLE);
        // Set to true first so the test can see logout turn scanning off.
        EmergencyLocationMonitoringService.scanEnabled = true;

        home.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation before clearing anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_log_out).performClick();

        TestSession.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null
                && SplashScreenActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        assertFalse(SessionManager.getInstance().hasSession());
        assertFalse(EmergencyLocationMonitoringService.scanEnabled);
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutNetworkTheScreenOpensAndSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HomeActivity home = open(HomeActivity.getNotificationIntent(app, null, null, null));
        // Runs the work posted during startup, so the network-error toast has been shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(ErrorMessages.networkError, ShadowToast.getTextOfLatestToast());
        // With no feed loaded, the emergency banner stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ll_emergency_banner).getVisibility());
    }
}
