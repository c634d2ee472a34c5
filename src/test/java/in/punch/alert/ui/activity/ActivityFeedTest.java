/*
 * Seeds the server with an announcement and a tip at the test coordinates, opens the home screen,
 * switches to its activity tab and walks the feed's pages. Each page is an ActivityFeedFragment
 * told apart by the TabType in its arguments. shown flattens the page's visible texts into one
 * '|'-joined string that the test polls until the feed has loaded. Actions on a page's first row
 * are checked three ways: through toasts, through the server's activity list via session.find, and
 * through the intent they record.
 */
package in.punch.alert.ui.activity;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.session.SessionManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The activity tab of the home screen, for the test user on the Riverside campus: its pages list the
 * feeds near the user, each page its own kind; a tip is thanked, an announcement answered and an
 * item opened from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ActivityFeedTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    /**
     * Kept so tearDown can destroy the home screen built inside the test; it stays null if the
     * test fails before building it.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The Firebase init provider is set up by hand before the home screen is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.punch.alert.firebaseinitprovider");
        // The device location is set to the same coordinates that the announcement and tip carry
        // below.
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.268, -97.742));
        SessionManager.getInstance().markOnboardingShown();
        TestSession.call("POST", "org/101/announcement2", "{\"oCreateAnnouncement\":{\"Title\":\"Bus delay\",\"Txt\":\"Buses run late today.\","
                + "\"Category\":\"511\",\"Type\":\"1\",\"Coords\":\"30.268,-97.742\"}}");
        TestSession.call("POST", "platform/" + session.userId + "/tip", "{\"oTip\":{\"OrgID\":\"101\",\"CategoryID\":\"521\","
                + "\"Msg\":\"Fight at lunch\",\"Lat\":\"30.268\",\"Lon\":\"-97.742\"}}");
    }

    @After
    public void tearDown() {
        // Skips teardown when the test ended before creating the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The page of this kind, once its list is shown. */
    private static ActivityFeedFragment page(HomeActivity home, TabType type) {
        // Only fragments that have a view count, so a page that exists but isn't laid out yet
        // returns null and the caller keeps polling.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ActivityFeedFragment && fragment.getView() != null
                    && type == fragment.getArguments().getSerializable("tab_type")) {
                return (ActivityFeedFragment) fragment;
            }
        }
        return null;
    }

    private static View row(HomeActivity home, TabType type) {
        RecyclerView list = page(home, type).getView().findViewById(R.id.rv_activity);
        // Position 0 is used, so each action works on the page's first item.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private String activity() {
        return "platform/" + session.userId + "/activity";
    }

    /** The texts a page's rows show. */
    private static String shown(HomeActivity home, TabType type) {
        ActivityFeedFragment page = page(home, type);
        StringBuilder texts = new StringBuilder();
        // An empty string comes back while the page isn't ready, so contains checks fail and
        // idleUntil tries again.
        if (page != null) {
            collect(page.getView().findViewById(R.id.rv_activity), texts);
        }
        return texts.toString();
    }

    /**
     * Walks the view tree depth first in child order, appending each shown TextView's text and a
     * '|'. A row titled "Bus delay" with body "Buses run late today." adds "Bus delay|Buses run
     * late today.|". isShown skips hidden views, so text in a gone view cannot satisfy a check.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void eachPageListsItsFeedWhoseItemsAreAnsweredAndOpened() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getNotificationIntent(RuntimeEnvironment.getApplication(), null, null, null)).setup();
        HomeActivity home = controller.get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idleUntil(() -> home.findViewById(R.id.tab_layout_activity) != null);
        TabLayout pages = home.findViewById(R.id.tab_layout_activity);
        // Seven pages are expected; the test uses index 1 for announcements, 2 for tips and 4 for
        // weather.
        assertEquals(7, pages.getTabCount());

        idleUntil(() -> shown(home, TabType.ALL).contains("Bus delay") && shown(home, TabType.ALL).contains("Fight at lunch"));

        pages.getTabAt(2).select();
        idleUntil(() -> shown(home, TabType.TIPS).contains("Fight at lunch"));
        assertFalse(shown(home, TabType.TIPS).contains("Bus delay"));
        row(home, TabType.TIPS).findViewById(R.id.text_thank).performClick();
        idleUntil(() -> "You have thanked the tip!".equals(ShadowToast.getTextOfLatestToast()));
        // The thank is confirmed on the server: the tip's Var2 in the activity list reads "1"
        // after one thank.
        assertEquals("1", session.find(activity(), "Txt", "Fight at lunch").get("Var2").getAsString());

        pages.getTabAt(4).select();
        // The weather items are not posted by setUp; the page must show a flood warning and no
        // AMBER entry.
        idleUntil(() -> shown(home, TabType.WEATHER).contains("Flash Flood Warning"));
        assertFalse(shown(home, TabType.WEATHER).contains("AMBER"));

        pages.getTabAt(1).select();
        idleUntil(() -> shown(home, TabType.ANNOUNCEMENT).contains("Bus delay"));
        row(home, TabType.ANNOUNCEMENT).findViewById(R.id.rl_no).performClick();
        idleUntil(() -> "SUCCESS".equals(ShadowToast.getTextOfLatestToast()));
        // The No answer is stored on the server in the announcement's Var3, looked up by its Txt.
        assertEquals("No", session.find(activity(), "Txt", "Buses run late today.").get("Var3").getAsString());
        // Clicking the row itself, not one of its buttons, records an intent carrying the whole
        // feed item as a serializable extra.
        row(home, TabType.ANNOUNCEMENT).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Bus delay", ((AggregatedHomeFeedResponse) detail.getSerializableExtra("activity_item")).getTitle());
    }
}
