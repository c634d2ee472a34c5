/*
 * Opens the report panel of the home screen and checks how a report ends. On campus it creates an
 * emergency for org 101 and hands its id to the emergency detail screen; off campus it dials 911
 * or, for a subscriber, starts the 911+ call screen. setUp signs in, fixes the locale and clears a
 * static scan flag of the location monitor. openReport sets the current location, builds
 * HomeActivity, waits for the organisation data and clicks the panel until the fragment fills
 * android.R.id.content. reportedId and emergency read the created record back from the server.
 */
package in.punch.alert.ui.reportemergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;

import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.activeemergency.EmergencyDetailActivity;
import in.punch.alert.ui.call911plus.Call911Activity;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.ui.reportemergency.emergencycategory.EmergencyCategoryActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Report an emergency from the home screen's report panel, for the test user (responder
 * of Riverside High School, org 101).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportEmergencyFragmentTest {

    @Rule
    public SignedInSession session = new SignedInSession();

    private Application app;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Fixes the default locale so formatted numbers and texts do not depend on the machine
        // running the tests.
        Locale.setDefault(Locale.US);
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.punch.alert.firebaseinitprovider");
        session.signIn("test@punch.example", "Test1234!");
        SessionManager.getInstance().markOnboardingShown();
        // set by an earlier home screen of this process when it stood in a text-911 area
        EmergencyLocationMonitoringService.scanEnabled = false;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Home, standing on the campus of org 101 when onCampus, else far from any organisation. */
    private ReportEmergencyFragment openReport(boolean onCampus) {
        // On campus uses org 101's coordinates, shared with the other tests; (10, 10) is far from
        // any organisation.
        SessionManager.getInstance().setCurrentLatLng(onCampus ? new LatLng(30.268, -97.742) : new LatLng(10.0, 10.0));
        controller = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getNotificationIntent(app, null, null, null)).setup();
        home = controller.get();
        if (onCampus) {
            // On campus the wait needs both the visible organisation name and org 101's stored
            // categories including Intruder, so the category strip is filled before the panel
            // opens.
            TestSession.idleUntil(() -> home.findViewById(R.id.tv_org_name).getVisibility() == View.VISIBLE
                    && SessionManager.getInstance().getPreferenceOrEmpty("101").contains("Intruder"));
        } else {
            // Off campus the wait only needs org 101's preference to be non-empty, so the
            // organisation data has loaded even though the user is not on its campus.
            TestSession.idleUntil(() -> !SessionManager.getInstance().getPreferenceOrEmpty("101").isEmpty());
        }
        // The click opens the report fragment, which the next wait requires to be the one in
        // android.R.id.content.
        home.findViewById(R.id.rv_report_emergency).performClick();
        TestSession.idleUntil(() -> top() instanceof ReportEmergencyFragment);
        return (ReportEmergencyFragment) top();
    }

    private Fragment top() {
        // The report screen is the fragment in the activity's root content container; the result
        // is null once that fragment is removed.
        return home.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The emergency home opens once the report screen handed it the new id. */
    private String reportedId() {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] detail = new Intent[1];
        TestSession.idleUntil(() -> {
            // Each call pops one started activity, so intents for other screens are drained and
            // skipped until the detail screen's intent turns up.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (EmergencyDetailActivity.class.getName().equals(next.getComponent().getClassName())) detail[0] = next;
            }
            return detail[0] != null;
        });
        // The new emergency's id travels as the "emergency_id" extra.
        return detail[0].getStringExtra("emergency_id");
    }

    private JsonObject emergency(String id) throws Exception {
        // The info endpoint answers with an array whose first element is the emergency record.
        return session.get("org/101/emergency/" + id + "/info?user=" + session.userId).getAsJsonArray().get(0).getAsJsonObject();
    }

    /**
     * Measures and lays out at a fixed 480 by 800 pixels so the RecyclerView creates child views
     * that can be read and clicked without a real window.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void reportsToTheOrganisationWithThePickedCategoryAndLocation() throws Exception {
        ReportEmergencyFragment report = openReport(true);
        View screen = report.requireView();
        assertEquals("Riverside High School", text(screen, R.id.tv_org_name));
        RecyclerView categories = screen.findViewById(R.id.rv_category_view);
        // Three quick categories show before any choice is made.
        assertEquals(3, categories.getAdapter().getItemCount());

        screen.findViewById(R.id.iv_view_all_categories).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EmergencyCategoryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Home is paused while the category screen is up, as when one activity covers another, and
        // it is resumed after the result is delivered.
        controller.pause();
        ActivityController<EmergencyCategoryActivity> categoryController = Robolectric.buildActivity(EmergencyCategoryActivity.class, pick.intent).setup();
        EmergencyCategoryActivity categoryScreen = categoryController.get();
        RecyclerView grid = categoryScreen.findViewById(R.id.rv_emergency_category);
        layout(grid);
        View intruder = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Finds the Intruder tile among the laid-out children; the loop keeps the last match.
            if ("Intruder".equals(text(grid.getChildAt(i), R.id.tv_category_name))) intruder = grid.getChildAt(i);
        }
        intruder.performClick();
        // The category screen's own result code and intent are fed back to home for the original
        // request, as the framework would do on finishing.
        shadowOf(home).receiveResult(pick.intent, shadowOf(categoryScreen).getResultCode(), shadowOf(categoryScreen).getResultIntent());
        controller.resume();
        categoryController.pause().stop().destroy();
        layout(categories);
        // After the pick, the strip holds only the chosen category.
        assertEquals(1, categories.getAdapter().getItemCount());
        assertEquals("Intruder", text(categories.getChildAt(0), R.id.tv_category_name));

        // The address field starts a location picker for a result, which the test answers with a
        // pin drop, an address and coordinates.
        screen.findViewById(R.id.tv_emergency_address).performClick();
        ShadowActivity.IntentForResult where = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(where.intent, Activity.RESULT_OK, new Intent()
                .putExtra("key_location_type", "pin_drop")
                .putExtra("key_address", "Gym, Riverside High School")
                .putExtra("key_lat_lng", new LatLng(30.2685, -97.7425)));
        assertEquals("Gym, Riverside High School", text(screen, R.id.tv_emergency_address));

        screen.findViewById(R.id.btn_report).performClick();

        // reportedId waits for the detail screen, whose id leads to the stored record.
        JsonObject created = emergency(reportedId());
        assertEquals("Intruder", created.get("Category").getAsString());
        assertEquals("Gym, Riverside High School", created.get("Loca").getAsString());
        assertEquals("30.2685", created.get("Lat").getAsString());
        // Once the report is made, the report fragment is removed from the content container.
        assertNull(top());
    }

    @Test
    public void theCountdownReportsOnItsOwnWithoutACategory() throws Exception {
        openReport(true);

        // Advancing the main looper by 31 seconds runs the countdown out, so the report goes out
        // with the default category "Emergency" and the current latitude 30.268.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);

        JsonObject created = emergency(reportedId());
        assertEquals("Emergency", created.get("Category").getAsString());
        assertEquals("30.268", created.get("Lat").getAsString());
    }

    @Test
    public void withoutAnOrganisationPlain911IsDialled() throws Exception {
        View screen = openReport(false).requireView();

        // With no organisation, the name inside the organisation dropdown is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_organisation_dropdown).findViewById(R.id.tv_org_name).getVisibility());
        // 911+ and the emergency contacts are for subscribers only
        assertEquals(View.GONE, screen.findViewById(R.id.ctv_call_911_plus).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ctv_emergency_contact).getVisibility());
        CheckedTextView call911 = screen.findViewById(R.id.ctv_call_911);
        assertEquals(View.VISIBLE, call911.getVisibility());
        // Plain 911 is the only call choice shown, and it starts checked.
        assertTrue(call911.isChecked());

        screen.findViewById(R.id.btn_report).performClick();
        // Runs posted work so the dial intent gets started.
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with "tel:911" opens the dialler with the number filled in rather than
        // placing the call.
        assertEquals("tel:911", dial.getDataString());
        // The user's emergency list must not come back as a JSON array, so no emergency was
        // recorded.
        assertFalse(session.get("platform/" + session.userId + "/emergency-list").isJsonArray());
    }

    @Test
    public void withoutAnOrganisationASubscriberCalls911PlusAndNotifiesContacts() throws Exception {
        // The session becomes a 911+ subscriber with one emergency contact before the screen
        // opens, so those options show.
        session.with911Plus();
        session.withEmergencyContact("Ann Lee", "+15125550177");
        View screen = openReport(false).requireView();
        CheckedTextView call911Plus = screen.findViewById(R.id.ctv_call_911_plus);
        // 911+ starts checked and takes the place of plain 911.
        assertTrue(call911Plus.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.ctv_call_911).getVisibility());
        CheckedTextView contacts = screen.findViewById(R.id.ctv_emergency_contact);
        // The contacts option is checked by a click before reporting.
        contacts.performClick();
        assertTrue(contacts.isChecked());

        screen.findViewById(R.id.btn_report).performClick();

        ShadowActivity.IntentForResult call = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(call);
        assertEquals(Call911Activity.class.getName(), call.intent.getComponent().getClassName());
        // The call screen gets the number under an empty-string extra key and the current location
        // as a LatLng.
        assertEquals("911", call.intent.getStringExtra(""));
        assertEquals(new LatLng(10.0, 10.0), call.intent.getParcelableExtra("key_lat_lng"));
        // The toast counts the notified contacts; with one contact it reads "1 emergency contacts
        // notified".
        TestSession.idleUntil(() -> "1 emergency contacts notified".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
