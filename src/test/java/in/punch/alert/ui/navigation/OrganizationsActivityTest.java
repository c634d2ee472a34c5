/*
 * Signs in, caches explore results near a fixed coordinate and opens OrganizationsActivity to
 * check that its grid lists the two followed organisations in order. Tapping the second card
 * starts ExploreOrgDetailActivity with that organisation as the key_explore parcelable, and a
 * result fed back with code 9122 makes the screen finish with that same code.
 */
package in.punch.alert.ui.navigation;

import static in.punch.alert.TestSession.cacheExplore;
import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.explore.ExploreOrgDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The drawer's Your Organizations: the followed organisations, each opening its page, whose
 * result goes back to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class OrganizationsActivityTest {

    @Rule
    public SignedInSession session = new SignedInSession();

    @Test
    public void theFollowedOrganisationsAreListedAndOpenTheirPage() throws Exception {
        // Both steps run before the screen is built, so the session and explore data are in place
        // when it loads.
        session.signIn("test@punch.example", "Test1234!");
        cacheExplore(30.51, -97.675);
        OrganizationsActivity screen = Robolectric.buildActivity(OrganizationsActivity.class,
                OrganizationsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        GridView grid = screen.findViewById(R.id.grid_explore);
        // Child views appear only after layout, so the wait is on the child count rather than the
        // adapter count.
        idleUntil(() -> grid.getChildCount() > 0);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Riverside High School", name(grid, 0));
        assertEquals("Lakeview City", name(grid, 1));

        grid.getChildAt(1).findViewById(R.id.card_org_item).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExploreOrgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Lakeview City", ((OrganizationsAvailable) detail.getParcelableExtra("key_explore")).getOrgName());

        // The data is null here; only the result code 9122 is expected to pass through to the
        // screen's own result.
        shadowOf(screen).receiveResult(detail, 9122, null);
        assertTrue(screen.isFinishing());
        assertEquals(9122, shadowOf(screen).getResultCode());
    }

    private static String name(GridView grid, int position) {
        // getChildAt counts on-screen children, so it matches the adapter position only while the
        // grid is unscrolled, as it is with two entries here.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.text_organisation_name)).getText().toString();
    }
}
