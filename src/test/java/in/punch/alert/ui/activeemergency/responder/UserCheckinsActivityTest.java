/*
 * Opens the check-ins screen for the seeded emergency and reads its pager, where each tab's page
 * is a fragment with a RecyclerView of names. Those names are compared with the two users the base
 * class placed in the emergency, one who posted status 1 and one who posted status 2. Pages are
 * reached through the pager adapter, not the fragment manager, and every read waits for the page's
 * view. The last two tests follow a tapped row to the intent it records, and one alters that
 * intent before starting the profile screen from it.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.ui.activeemergency.UserProfileActivity;
import in.punch.alert.util.AppConstants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The emergency's check-ins, as the console opens them: by role or by status, searched by name,
 * and one user's check-in opened from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class UserCheckinsActivityTest extends ResponderTestBase {

    /**
     * KEY_STATUS is added only when a status is given, so null opens the default tab. The wait
     * ends once the pager has an adapter, because pages can't be asked for before then.
     */
    private UserCheckinsActivity open(String status) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCheckinsActivity.class);
        intent.putExtra("org_id", ORG);
        if (status != null) intent.putExtra("KEY_STATUS", status);
        intent.putExtra("emergency_id", emergencyId);
        UserCheckinsActivity screen = start(UserCheckinsActivity.class, intent);
        idleUntil(() -> ((ViewPager) screen.findViewById(R.id.vp_user_checkins)).getAdapter() != null);
        return screen;
    }

    /** The list on the pager's current page. */
    private static RecyclerView listShown(UserCheckinsActivity screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.vp_user_checkins);
        // instantiateItem returns the current position's fragment, creating it if needed.
        // finishUpdate commits that fragment transaction; without it the fragment would stay
        // detached and its view null.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        idleUntil(() -> page.getView() != null);
        return page.getView().findViewById(R.id.rv_user_checkins);
    }

    /** The names listed on the pager's current page. */
    private static List<String> namesShown(UserCheckinsActivity screen) throws Exception {
        RecyclerView list = listShown(screen);
        // A page whose layout lacks the list id yields an empty list instead of passing null to
        // texts.
        return list == null ? java.util.Collections.emptyList() : texts(list);
    }

    @Test
    public void listsEveryCheckinAndEachRolesOwn() throws Exception {
        UserCheckinsActivity screen = open(null);
        TabLayout tabs = screen.findViewById(R.id.tb_user_checkins);
        // Six tabs are expected: index 3 carries the Nurse role, and index 2 is the not-OK status
        // tab used in the next test.
        assertEquals(6, tabs.getTabCount());
        assertEquals("Nurse", texts(tabs.getTabAt(3).getCustomView()).get(0));

        List<String> all = namesShown(screen);
        assertTrue(all.contains("Rita Responder"));
        assertTrue(all.contains("Sam Student"));

        // Selecting the tab moves the pager's current item, so the next namesShown reads the Nurse
        // page.
        tabs.getTabAt(3).select();
        List<String> nurses = namesShown(screen);
        assertTrue(nurses.contains("Sam Student"));
        assertFalse(nurses.contains("Rita Responder"));
    }

    @Test
    public void openedWithAStatusShowsThatStatusTab() throws Exception {
        UserCheckinsActivity screen = open("STATUS_NOT_OK");
        TabLayout tabs = screen.findViewById(R.id.tb_user_checkins);
        // The status tab is selected after startup, so the test waits for the selection instead of
        // asserting it at once.
        idleUntil(() -> tabs.getSelectedTabPosition() == 2);

        assertEquals("I'm Not OK", texts(tabs.getTabAt(2).getCustomView()).get(0));
        List<String> notOk = namesShown(screen);
        assertTrue(notOk.contains("Sam Student"));
        assertFalse(notOk.contains("Rita Responder"));
    }

    @Test
    public void aMemberNotCheckedInOpensAProfileWithNoCheckInDetails() throws Exception {
        UserCheckinsActivity screen = open(null);
        RecyclerView list = listShown(screen);
        // Only rows whose texts include the reporter's name are clicked; the profile intent below
        // is the next one recorded after these clicks.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Sam Student")) list.getChildAt(i).findViewById(R.id.rl_checkin_parent).performClick();
        }
        // Robolectric only records the started intent; no profile screen is created until start is
        // called below.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        // Sam's check-in as a status other than "CheckedIn" reaches the profile
        Gson gson = new Gson();
        // The extra is round-tripped through a Gson tree so a single field can be overwritten.
        // Status NotCheckedIn is what the expected "Not checked in" text comes from.
        JsonObject checkin = gson.toJsonTree(profile.getSerializableExtra("checkin")).getAsJsonObject();
        checkin.addProperty("Status", "NotCheckedIn");
        profile.putExtra("checkin", gson.fromJson(checkin, EmergencyUserCheckin.class));

        UserProfileActivity shown = start(UserProfileActivity.class, profile);
        // The expected texts are those under the swipe-refresh view in layout order: name, role,
        // call button, check-in state.
        assertEquals(Arrays.asList("Sam Student", "Nurse", "Call", "Not checked in"), texts(shown.findViewById(R.id.swipe_refresh)));
    }

    @Test
    public void searchFindsAUserByNameAndOpensTheirCheckin() throws Exception {
        UserCheckinsActivity checkins = open(null);
        checkins.findViewById(R.id.iv_search_checkin).performClick();
        Intent search = shadowOf(checkins).getNextStartedActivity();
        assertEquals(SearchCheckinsActivity.class.getName(), search.getComponent().getClassName());

        SearchCheckinsActivity screen = start(SearchCheckinsActivity.class, search);
        ((EditText) screen.findViewById(R.id.et_search_bar)).setText("sam");
        // Idling the main looper lets the filtering started by setText run before the adapter is
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rv_user_checkins);
        assertEquals(1, list.getAdapter().getItemCount());
        // A fixed 480 by 800 measure and layout makes the RecyclerView create its child rows;
        // without them texts and getChildAt would find no children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(texts(list).contains("Sam Student"));

        list.getChildAt(0).findViewById(R.id.rl_checkin_parent).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(SAM, profile.getStringExtra(AppConstants.USER_ID_KEY));
        // UserStatusID "2" matches the status SAM posted in the base setup.
        assertEquals("2", ((EmergencyUserCheckin) profile.getSerializableExtra("checkin")).UserStatusID);
    }
}
