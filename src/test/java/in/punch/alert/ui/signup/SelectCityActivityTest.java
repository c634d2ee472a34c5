/*
 * Runs the city step and then the follow step of sign-up in Robolectric, with Android's Geocoder
 * shadowed to return one fixed Austin address for any position. setUp signs in, sets the user's
 * position and loads that address. The test waits for the city field to fill and opens the follow
 * screen from the intent the city screen started. It then follows an organisation and checks that
 * a newly loaded screen shows it as followed. Finally it ends on Home with the sign-up flag set.
 */
package in.punch.alert.ui.signup;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.explore.ExploreOrgDetailActivity;
import in.punch.alert.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The last sign-up steps, as the verification screens start them: the city (found from the user's
 * position by Android's Geocoder), then the organisations around it to follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class, shadows = SelectCityActivityTest.DeviceGeocoder.class)
public class SelectCityActivityTest {

    /** The device's geocoder: what it finds at the user's position. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself; setUp sets it before
         * each test, and every call returns this same list.
         */
        static List<Address> found;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the result limit.
            return found;
        }
    }

    @Rule
    public SignedInSession session = new SignedInSession();

    @Before
    public void setUp() throws Exception {
        session.signIn("sam@punch.example", "Member1234!");
        // This position differs from the address's own coordinates. The shadow ignores both, so
        // the city comes only from the list set below.
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.31, -97.75));
        Address austin = new Address(Locale.US);
        austin.setAdminArea("Texas");
        austin.setLocality("Austin");
        austin.setLatitude(30.27);
        austin.setLongitude(-97.74);
        DeviceGeocoder.found = Collections.singletonList(austin);
    }

    @Test
    public void cityThenFollowedOrganisationsEndSignUpOnHome() {
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class)).setup().get();
        EditText cityField = city.findViewById(R.id.search_city);
        // The field is filled asynchronously with the admin area and the locality joined: Texas
        // and Austin give "Texas, Austin".
        idleUntil(() -> cityField.getText().toString().equals("Texas, Austin"));

        city.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(city).getNextStartedActivity();
        assertEquals(FollowOrganisationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Texas, Austin", SessionManager.getInstance().getUserCity());

        // Built from the intent the city screen started, so it gets the same extras.
        FollowOrganisationsActivity follow = Robolectric.buildActivity(FollowOrganisationsActivity.class, next).setup().get();
        GridView grid = follow.findViewById(R.id.grid_explore);
        idleUntil(() -> grid.getAdapter() != null && row(grid, "Lakeview City") != null);
        Button followButton = row(grid, "Lakeview City").findViewById(R.id.button_follow_unfollow);
        assertEquals("FOLLOW", followButton.getText().toString());

        followButton.performClick();
        // Following starts the organisation's detail screen. peek waits without removing the
        // intent, which is then taken on the next line.
        idleUntil(() -> shadowOf(follow).peekNextStartedActivity() != null);
        Intent detail = shadowOf(follow).getNextStartedActivity();
        assertEquals(ExploreOrgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        // The server keeps the follow: the list loaded again shows it.
        FollowOrganisationsActivity again = Robolectric.buildActivity(FollowOrganisationsActivity.class, next).setup().get();
        GridView reloaded = again.findViewById(R.id.grid_explore);
        idleUntil(() -> reloaded.getAdapter() != null);
        assertEquals("FOLLOWING", ((Button) row(reloaded, "Lakeview City").findViewById(R.id.button_follow_unfollow)).getText().toString());

        // The menu is clicked on the first follow screen, and Home is started with is_sign_up set
        // to true.
        shadowOf(follow).clickMenuItem(R.id.menu_done);
        Intent home = shadowOf(follow).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("is_sign_up", false));
    }

    /** The grid's row for the organisation, as the grid draws it, or null. */
    private static View row(GridView grid, String orgName) {
        // Asks the adapter for each row with no view to reuse, so rows off screen are found too;
        // the first row whose name matches is returned.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (orgName.equals(((TextView) row.findViewById(R.id.text_organisation_name)).getText().toString())) return row;
        }
        return null;
    }
}
