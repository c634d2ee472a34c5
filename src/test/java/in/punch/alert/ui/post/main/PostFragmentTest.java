/*
 * Drives the home screen's post tab under Robolectric with a signed-in session, and checks what
 * the create-announcements button does for two different users. openPostTab prepares the session
 * with a location and the onboarding flag, then builds HomeActivity through setup. It waits for
 * the stored organisation list to mention Riverside before selecting the fifth tab and waiting for
 * the button to exist. One test expects the announcement screen with the organisation passed as an
 * extra; the other expects a toast and no started activity.
 */
package in.punch.alert.ui.post.main;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;

import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.ui.post.announcements.CreateAnnouncementActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The post tab of the home screen: only announcement admins (as the organisations the server lists
 * say) get to the announcement screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFragmentTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order so the home screen does not outlive
            // its test; the null check covers a test that failed before building it.
            controller.pause().stop().destroy();
        }
    }

    /** The home screen on the Riverside campus, on its post tab once the organisations are known. */
    private HomeActivity openPostTab() {
        // Creates and attaches the Firebase init provider before the activity is built, so it is
        // in place when the home screen starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.punch.alert.firebaseinitprovider");
        SessionManager.getInstance().setCurrentLatLng(new LatLng(30.268, -97.742));
        SessionManager.getInstance().markOnboardingShown();
        controller = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getNotificationIntent(RuntimeEnvironment.getApplication(), null, null, null)).setup();
        HomeActivity home = controller.get();
        // The tab is selected only after the "key_orgs" preference names Riverside, because who
        // may post is decided from the organisations the server lists.
        idleUntil(() -> SessionManager.getInstance().getPreferenceOrEmpty("key_orgs").contains("Riverside"));
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(4).select();
        // getTabAt(4) is the fifth tab, and its fragment appears only after the selection, so the
        // button is awaited before it is returned.
        idleUntil(() -> home.findViewById(R.id.b_create_announcements) != null);
        return home;
    }

    @Test
    public void anAdminGoesOnToTheAnnouncementScreen() {
        HomeActivity home = openPostTab();
        home.findViewById(R.id.b_create_announcements).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateAnnouncementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Riverside High School", ((OrganisationDetailsModel) next.getSerializableExtra("SELECTED_ORG")).getOrgName());
    }

    @Test
    public void aMemberWhoIsNotAnAdminIsTold() throws Exception {
        // Resetting and signing in again replaces the rule's admin user with a member, so the same
        // post tab now belongs to a non-admin.
        TestSession.reset();
        TestSession.signIn("sam@punch.example", "Member1234!");
        HomeActivity home = openPostTab();
        home.findViewById(R.id.b_create_announcements).performClick();

        assertEquals("You cannot post announcements here", ShadowToast.getTextOfLatestToast());
        // Null means the click started nothing, so the toast is the only outcome.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
