package in.punch.alert.ui.signup;

import static in.punch.alert.ui.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.stubserver.PunchServer;
import in.punch.alert.ui.AccountTestSupport;
import in.punch.alert.ui.explore.ExploreOrgDetailActivity;
import in.punch.alert.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

/**
 * The last sign-up steps, as the verification screens start them: the city (found from the user's
 * position by Android's Geocoder), then the organisations around it to follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SelectCityActivityTest {

    private PunchServer server;

    @Before
    public void setUp() throws Exception {
        server = PunchServer.start(8089);
        SessionManager.getInstance().clearData2();
        AccountTestSupport.startSession("sam@punch.example", "Member1234!", "1003");
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.31, -97.75));
        Address austin = new Address(Locale.US);
        austin.setAdminArea("Texas");
        austin.setLocality("Austin");
        austin.setLatitude(30.27);
        austin.setLongitude(-97.74);
        shadowOf(new Geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(austin));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cityThenFollowedOrganisationsEndSignUpOnHome() {
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class)).setup().get();
        EditText cityField = city.findViewById(R.id.search_city);
        waitFor(() -> cityField.getText().toString().equals("Texas, Austin"));

        city.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(city).getNextStartedActivity();
        assertEquals(FollowOrganisationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Texas, Austin", SessionManager.getInstance().getUserCity());

        FollowOrganisationsActivity follow = Robolectric.buildActivity(FollowOrganisationsActivity.class, next).setup().get();
        GridView grid = follow.findViewById(R.id.grid_explore);
        waitFor(() -> grid.getAdapter() != null && position(grid.getAdapter(), "Lakeview City") >= 0);
        int lakeview = position(grid.getAdapter(), "Lakeview City");
        assertEquals("FOLLOW", ((OrganizationsAvailable) grid.getAdapter().getItem(lakeview)).getFollowStatus());

        grid.getAdapter().getView(lakeview, null, grid).findViewById(R.id.button_follow_unfollow).performClick();
        waitFor(() -> shadowOf(follow).peekNextStartedActivity() != null);
        Intent detail = shadowOf(follow).getNextStartedActivity();
        assertEquals(ExploreOrgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        // The server keeps the follow: the list loaded again shows it.
        FollowOrganisationsActivity again = Robolectric.buildActivity(FollowOrganisationsActivity.class, next).setup().get();
        GridView reloaded = again.findViewById(R.id.grid_explore);
        waitFor(() -> reloaded.getAdapter() != null);
        assertEquals("Following", ((OrganizationsAvailable) reloaded.getAdapter().getItem(
                position(reloaded.getAdapter(), "Lakeview City"))).getFollowStatus());

        shadowOf(follow).clickMenuItem(R.id.menu_done);
        Intent home = shadowOf(follow).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("is_sign_up", false));
    }

    private static int position(ListAdapter adapter, String orgName) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (orgName.equals(((OrganizationsAvailable) adapter.getItem(i)).getOrgName())) return i;
        }
        return -1;
    }
}
