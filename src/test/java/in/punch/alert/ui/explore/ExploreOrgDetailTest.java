/*
 * Opens ExploreOrgDetailActivity for organisations taken from cached explore results, then checks
 * the page against the server reached through the signed-in session. Each test signs in, calls
 * cacheExplore for a coordinate, picks an organisation by name with org(), and opens its page with
 * open(). Following or unfollowing the organisation finishes the page with a result code, and a
 * fresh cacheExplore then shows the new follow status. List follows and joins only change the
 * list's buttons. Favourites are checked both on the server, through a blocking API call, and in
 * the locally saved locations.
 */
package in.punch.alert.ui.explore;

import static in.punch.alert.TestSession.cacheExplore;
import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.models.response.GetAllFavorites;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.service.PunchApi;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.location.SavedLocationStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An organisation's page from Explore (started with the explore result, as the explore tab starts
 * it), against the server replacement: its lists and plans, following, its lists, favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class ExploreOrgDetailTest {

    /**
     * Starts signed out; each test signs in the user whose memberships it needs.
     */
    @Rule
    public SignedInSession session = new SignedInSession();

    /**
     * Application context, used to build intents and to resolve expected string resources.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aFollowedNetworkShowsItsListsAndPlans() throws Exception {
        session.signIn("test@punch.example", "Test1234!");
        // The test user already follows Lakeview City, so the page opens in its following state.
        ExploreOrgDetailActivity page = open(org(cacheExplore(30.3, -97.75), "Lakeview City"));

        assertEquals("Lakeview City", text(page.findViewById(R.id.text_organisation_name)));
        assertEquals("Austin, TX", text(page.findViewById(R.id.text_organisation_location)));
        // The organisation button is upper case ("FOLLOWING"/"FOLLOW"), while list buttons use
        // "Follow"/"Following".
        assertEquals("FOLLOWING", text(page.findViewById(R.id.button_follow_unfollow)));
        assertEquals(View.GONE, page.findViewById(R.id.text_org_not_following).getVisibility());
        RecyclerView lists = page.findViewById(R.id.rv_public_list);
        RecyclerView plans = page.findViewById(R.id.rv_org_plans);
        // Lists and plans load after the page opens, so the test waits until each has at least one
        // row.
        idleUntil(() -> lists.getChildCount() > 0 && plans.getChildCount() > 0);
        assertEquals("Neighbourhood watch", text(lists.getChildAt(0).findViewById(R.id.tv_list_name)));
        assertEquals("Follow", text(lists.getChildAt(0).findViewById(R.id.bt_follow)));
        assertEquals("Flood evacuation routes", text(plans.getChildAt(0).findViewById(R.id.text_doc_name)));
    }

    @Test
    public void aPublicNetworkIsFollowedAndUnfollowed() throws Exception {
        // This user does not follow Lakeview City, so the page offers FOLLOW and shows the
        // not-following note.
        session.signIn("sam@punch.example", "Member1234!");
        ExploreOrgDetailActivity page = open(org(cacheExplore(30.3, -97.75), "Lakeview City"));
        assertEquals("FOLLOW", text(page.findViewById(R.id.button_follow_unfollow)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_org_not_following).getVisibility());

        page.findViewById(R.id.button_follow_unfollow).performClick();
        // Following the organisation closes the page rather than updating the button in place.
        idleUntil(page::isFinishing);
        // Both following and unfollowing finish with this same result code.
        assertEquals(9122, shadowOf(page).getResultCode());
        // The organisation object used to open the page was fetched before the follow, so the
        // explore results are fetched again to see the change.
        OrganizationsAvailable followed = org(cacheExplore(30.3, -97.75), "Lakeview City");
        assertEquals("Following", followed.getFollowStatus());

        // Reopened with the refreshed object so the page starts as following.
        ExploreOrgDetailActivity again = open(followed);
        again.findViewById(R.id.button_follow_unfollow).performClick();
        // Unfollowing asks for confirmation in a dialog whose action button reuses the page
        // button's id.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Button unfollow = confirm.findViewById(R.id.button_follow_unfollow);
        assertEquals("Unfollow", text(unfollow));
        unfollow.performClick();
        idleUntil(again::isFinishing);
        assertEquals(9122, shadowOf(again).getResultCode());
        assertEquals("Follow", org(cacheExplore(30.3, -97.75), "Lakeview City").getFollowStatus());
    }

    @Test
    public void aMemberOfAPrivateNetworkIsToldItCannotBeUnfollowed() throws Exception {
        session.signIn("test@punch.example", "Test1234!");
        // The test user is a member of Riverside High School, a private network, so unfollowing is
        // refused.
        ExploreOrgDetailActivity page = open(org(cacheExplore(30.27, -97.74), "Riverside High School"));

        page.findViewById(R.id.button_follow_unfollow).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.organisations_unfollow_error),
                text(dialog.findViewById(R.id.text_follow_unfollow_org)));
        // With the action button hidden, the dialog offers only the explanation.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_follow_unfollow).getVisibility());
    }

    @Test
    public void listsAreFollowedAndPrivateOnesJoinedWithTheirCode() throws Exception {
        session.signIn("test@punch.example", "Test1234!");
        ExploreOrgDetailActivity page = open(org(cacheExplore(30.27, -97.74), "Riverside High School"));
        RecyclerView lists = page.findViewById(R.id.rv_public_list);
        // Riverside High School has two lists, and both rows must be laid out before buttons are
        // looked up.
        idleUntil(() -> lists.getChildCount() == 2);
        // Rows are found by list name, not by position.
        Button parents = button(lists, "Parents");
        Button drill = button(lists, "Drill team");
        assertEquals("Follow", text(parents));
        // A list that needs a code shows Join instead of Follow.
        assertEquals("Join", text(drill));

        parents.performClick();
        // Following an open list changes its row's button in place, with no dialog.
        idleUntil(() -> "Following".equals(text(button(lists, "Parents"))));
        assertEquals("Following", text(button(lists, "Parents")));

        drill.performClick();
        // Join opens a dialog asking for the list's code.
        Dialog wrong = ShadowDialog.getLatestDialog();
        ((EditText) wrong.findViewById(R.id.et_join_code)).setText("NOPE");
        wrong.findViewById(R.id.btn_join_code).performClick();
        // A wrong code only produces a toast, and the list stays unjoined.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Join", text(button(lists, "Drill team")));

        // The button is looked up again from the current rows rather than reusing the earlier
        // reference.
        button(lists, "Drill team").performClick();
        Dialog right = ShadowDialog.getLatestDialog();
        ((EditText) right.findViewById(R.id.et_join_code)).setText("DRILL");
        right.findViewById(R.id.btn_join_code).performClick();
        idleUntil(() -> "Following".equals(text(button(lists, "Drill team"))));
        assertEquals("Following", text(button(lists, "Drill team")));
    }

    @Test
    public void anOrganisationIsAddedToFavouritesAndRemovedAgain() throws Exception {
        session.signIn("test@punch.example", "Test1234!");
        ExploreOrgDetailActivity page = open(org(cacheExplore(30.3, -97.75), "Lakeview City"));

        // The overflow menu item opens a dialog whose favourites option toggles between adding and
        // removing.
        shadowOf(page).clickMenuItem(R.id.iv_show_more);
        TextView favourite = ShadowDialog.getLatestDialog().findViewById(R.id.text_favs);
        assertEquals(app.getString(R.string.add_to_favs), text(favourite));
        favourite.performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("This location is added to your favorites", ShadowToast.getTextOfLatestToast());
        GetAllFavorites[] onServer = favourites();
        assertEquals(1, onServer.length);
        assertEquals("Lakeview City", onServer[0].getAddress());
        // A favourite is also saved locally, under the "All_saved_location" key with location type
        // "favourites".
        LocationSearchResult saved = SavedLocationStore.loadLocations("All_saved_location").get(0);
        assertEquals("favourites", saved.getLocationType());
        assertEquals("Lakeview City", saved.getPlaceAddress());

        shadowOf(page).clickMenuItem(R.id.iv_show_more);
        TextView remove = ShadowDialog.getLatestDialog().findViewById(R.id.text_favs);
        assertEquals(app.getString(R.string.remove_from_favs), text(remove));
        remove.performClick();
        // Checked without idling, so the local removal has already happened by the time the click
        // returns.
        assertTrue(SavedLocationStore.loadLocations("All_saved_location").isEmpty());
    }

    /**
     * Builds the page through newIntent, as the explore tab does, then idles once before handing
     * it back.
     */
    private ExploreOrgDetailActivity open(OrganizationsAvailable org) {
        ExploreOrgDetailActivity page = Robolectric.buildActivity(ExploreOrgDetailActivity.class,
                ExploreOrgDetailActivity.newIntent(app, org)).setup().get();
        idleUntil(() -> true);
        return page;
    }

    /**
     * Linear search by name that throws instead of returning null, so a missing organisation fails
     * the test with its name.
     */
    private static OrganizationsAvailable org(ExploreResultBaseResponseObject results, String name) {
        for (OrganizationsAvailable org : results.getOrganizationsAvailable()) {
            if (name.equals(org.getOrgName())) {
                return org;
            }
        }
        throw new AssertionError(name + " is not in the explore results");
    }

    /**
     * Only searches current child views, so a row that is not laid out counts as missing.
     */
    private static Button button(RecyclerView lists, String listName) {
        for (int i = 0; i < lists.getChildCount(); i++) {
            View row = lists.getChildAt(i);
            if (listName.equals(text(row.findViewById(R.id.tv_list_name)))) {
                return row.findViewById(R.id.bt_follow);
            }
        }
        throw new AssertionError("No row for " + listName);
    }

    /**
     * Queries the server directly for the signed-in user's favourites and blocks on the first
     * emission, bypassing the screen.
     */
    private static GetAllFavorites[] favourites() {
        return ApiClientFactory.createRxClient().create(PunchApi.class)
                .getFavorites(SessionManager.getInstance().getUserId()).toBlocking().first();
    }

    /**
     * The view must be a TextView; a Button qualifies.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
