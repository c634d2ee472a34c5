/*
 * Walks a signed-in member through joining an organisation. The join screen lists the member's
 * organisations and its search row opens the search screen; typed text filters the search, a row's
 * join-code button opens the code screen, and a correct code brings up the joined dialog.
 * Robolectric only records started activities, so each screen is built from the intent the
 * previous one recorded. setUp calls cacheExplore for one position, and the first test calls it
 * again at the end to confirm the follow status changed. The second test checks the empty-code
 * field error and the error text shown for a rejected code.
 */
package in.punch.alert.ui.joinorganization;

import static in.punch.alert.TestSession.cacheExplore;
import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.ui.SignedInSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining an organisation from the drawer, against the server replacement: search, access code,
 * the joined dialog, and the message for a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class JoinOrganizationTest {

    @Rule
    public SignedInSession session = new SignedInSession("sam@punch.example", "Member1234!");

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called before each test with the same coordinates the first test passes again at its
        // end, so both organisation lists come from one position.
        cacheExplore(30.3, -97.75);
    }

    @Test
    public void anOrganisationIsFoundAndJoinedWithItsAccessCode() {
        JoinAnOrganizationActivity start = Robolectric.buildActivity(JoinAnOrganizationActivity.class,
                JoinAnOrganizationActivity.newIntent(app)).setup().get();
        RecyclerView mine = start.findViewById(R.id.rv_join_org);
        // Rows arrive asynchronously, so the count is read only after idleUntil has seen at least
        // one.
        idleUntil(() -> mine.getChildCount() > 0);
        assertEquals(1, mine.getChildCount());
        assertEquals("Riverside High School", text(mine.getChildAt(0).findViewById(R.id.txt_org_name)));
        // The click only records the search intent, which is then used to build the search screen.
        start.findViewById(R.id.rl_search_to_join).performClick();
        Intent searchIntent = shadowOf(start).getNextStartedActivity();

        SearchOrganizationActivity search = Robolectric.buildActivity(SearchOrganizationActivity.class, searchIntent).setup().get();
        RecyclerView found = search.findViewById(R.id.rv_search_orgs);
        // The unfiltered search shows three organisations, and typing "harb" must narrow them to
        // one, Harbor Hospital. So the filter matches part of a name, and a lowercase h matches
        // the capital H.
        idleUntil(() -> found.getChildCount() == 3);
        ((EditText) search.findViewById(R.id.et_search_bar)).setText("harb");
        idleUntil(() -> found.getChildCount() == 1);
        assertEquals("Harbor Hospital", text(found.getChildAt(0).findViewById(R.id.txt_org_name)));
        // The row's join-code button must start EnterJoinCodeActivity, checked by class name on
        // the recorded intent.
        found.getChildAt(0).findViewById(R.id.btn_join_code).performClick();
        Intent codeIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(EnterJoinCodeActivity.class.getName(), codeIntent.getComponent().getClassName());

        EnterJoinCodeActivity code = Robolectric.buildActivity(EnterJoinCodeActivity.class, codeIntent).setup().get();
        ((EditText) code.findViewById(R.id.edt_otp_text)).setText("HARBOR-NURSE");
        // The joined dialog appears only after the submission is answered, so the test waits until
        // the latest dialog is a JoinedOrgDialog.
        code.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof JoinedOrgDialog);

        Dialog joined = ShadowDialog.getLatestDialog();
        assertEquals("Harbor Hospital", text(joined.findViewById(R.id.txt_org_name)));
        // A successful join leaves the code error view hidden.
        assertEquals(View.GONE, code.findViewById(R.id.tv_otp_error).getVisibility());
        // member is OR-ed over every organisation, so the check passes if any entry is Harbor
        // Hospital with status Following, whatever the order.
        boolean member = false;
        // cacheExplore is called again at the setUp position to read the organisations as they
        // stand after the join.
        for (OrganizationsAvailable org : cacheExplore(30.3, -97.75).getOrganizationsAvailable()) {
            member |= org.getOrgName().equals("Harbor Hospital") && org.getFollowStatus().equals("Following");
        }
        assertTrue(member);
    }

    @Test
    public void aMissingOrWrongCodeShowsTheAppsMessage() {
        // The search screen is opened directly here, and the first row's join-code button is used,
        // whichever organisation comes first.
        SearchOrganizationActivity search = Robolectric.buildActivity(SearchOrganizationActivity.class,
                SearchOrganizationActivity.newIntent(app)).setup().get();
        RecyclerView found = search.findViewById(R.id.rv_search_orgs);
        idleUntil(() -> found.getChildCount() == 3);
        found.getChildAt(0).findViewById(R.id.btn_join_code).performClick();
        EnterJoinCodeActivity code = Robolectric.buildActivity(EnterJoinCodeActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        EditText field = code.findViewById(R.id.edt_otp_text);
        TextView error = code.findViewById(R.id.tv_otp_error);

        code.findViewById(R.id.btn_submit).performClick();
        // The empty-code error is checked right after the click, so it must be set on the field
        // synchronously and not through a request.
        assertEquals(app.getString(R.string.empty_msg_access_code), String.valueOf(field.getError()));

        field.setText("NOT-A-CODE");
        code.findViewById(R.id.btn_submit).performClick();
        // The wrong code's error shows only after the request returns, so visibility is waited on;
        // its text must equal ErrorMessages.networkError.
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(ErrorMessages.networkError, text(error));
        // instanceof on null is false, so this also passes when no dialog was shown at all.
        assertFalse(ShadowDialog.getLatestDialog() instanceof JoinedOrgDialog);
    }

    private static String text(View view) {
        // The cast means any view that is not a TextView throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
