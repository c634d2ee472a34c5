/*
 * Opens HomeActivity as a member user, switches to the Explore tab, checks the organisation grid
 * around the stored location, and follows one organisation from its card. DeviceGeocoder replaces
 * Geocoder across the class, so any reverse lookup returns one Austin, Texas address, which the
 * tab uses for its heading. setUp registers Firebase's init provider, stores the coordinate and
 * marks onboarding shown before the activity is built. tearDown shuts the activity down when one
 * was built.
 */
package in.punch.alert.ui.explore;

import static in.punch.alert.TestSession.cacheExplore;
import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.home.HomeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The home screen's Explore tab: the organisations around the stored location, and following one
 * from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExploreTabTest.DeviceGeocoder.class)
public class ExploreTabTest {

    /** The device's geocoder: Austin, Texas wherever it is asked. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Ignores the coordinate and maxResults and always returns the same single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address austin = new Address(Locale.US);
            austin.setAdminArea("Texas");
            austin.setLocality("Austin");
            // The tab's heading is built from admin area then locality, giving "Places near Texas,
            // Austin".
            austin.setAddressLine(0, "Austin, TX");
            return Collections.singletonList(austin);
        }
    }

    @Rule
    public SignedInSession session = new SignedInSession("sam@punch.example", "Member1234!");

    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        // Registered under the app's authority so Firebase is initialised before HomeActivity
        // starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.punch.alert.firebaseinitprovider");
        // The same coordinate is later passed to cacheExplore, so the test reads the results the
        // tab fetched.
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.3, -97.75));
        SessionManager.getInstance().markOnboardingShown();
    }

    @After
    public void tearDown() {
        // The controller stays null if the test failed before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void organisationsNearTheUserAreShownAndOneIsFollowed() {
        controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getNotificationIntent(RuntimeEnvironment.getApplication(), null, null, null)).setup();
        HomeActivity home = controller.get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        GridView grid = home.findViewById(R.id.grid_explore);
        // The grid fills asynchronously; the test waits for the adapter and both organisation
        // cards.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        assertEquals("Places near Texas, Austin", ((TextView) home.findViewById(R.id.text_explore_location_selection)).getText().toString());
        View riverside = card(grid, "Riverside High School");
        View lakeview = card(grid, "Lakeview City");
        // a private network shows the member's role there
        assertEquals("Student", ((TextView) riverside.findViewById(R.id.button_follow_unfollow)).getText().toString());
        assertEquals("FOLLOW", ((TextView) lakeview.findViewById(R.id.button_follow_unfollow)).getText().toString());

        // Following from a card opens the organisation's page with it under "key_explore", and the
        // explore results then show it as followed.
        lakeview.findViewById(R.id.button_follow_unfollow).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null
                && ExploreOrgDetailActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("Lakeview City", ((OrganizationsAvailable) detail.getParcelableExtra("key_explore")).getOrgName());
        String followed = "";
        for (OrganizationsAvailable org : cacheExplore(30.3, -97.75).getOrganizationsAvailable()) {
            if (org.getOrgName().equals("Lakeview City")) followed = org.getFollowStatus();
        }
        assertEquals("Following", followed);
    }

    /**
     * Searches only the grid's current child views and fails with the name if no card matches.
     */
    private static View card(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.text_organisation_name)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("No card for " + name);
    }
}
