/*
 * Opens TipCategoryActivity for Riverside with two organisations and checks the
 * OrganisationSelectionFragment that tapping ll_organisation_dropdown shows. Its list has three
 * rows, the saved city Austin first and then the organisations in the order given, with the
 * current choice in the header. Picking a row closes the fragment and the tip screen shows the
 * pick; opening it again shows that pick in the header, and choosing Austin sets it back. open,
 * selector and text let each step find the fragment through the fragment manager and read its
 * TextViews.
 */
package in.punch.alert.ui.organisation;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.post.tips.TipCategoryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The organisation selector, as the tip screen opens it: every organisation after the entry for
 * all of them, the chosen one at the top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class OrganisationSelectionTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    @Before
    public void setUp() {
        // The Austin row checked below matches this key_location_city preference.
        SessionManager.getInstance().putPreference("key_location_city", "Austin");
    }

    @Test
    public void allOrganisationsAreOfferedAndTheChosenOneIsShown() {
        OrganisationDetailsModel riverside = org("101", "Riverside High School");
        // Riverside is both the selected organisation and the first array entry, so it shows in
        // the header and as row 1.
        OrganisationDetailsModel[] orgs = {riverside, org("102", "Lakeview City")};
        TipCategoryActivity tips = Robolectric.buildActivity(TipCategoryActivity.class,
                TipCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), riverside, orgs)).setup().get();

        View selector = open(tips);
        assertEquals("Select a location", text(selector, R.id.tv_org_selection_header));
        assertEquals("Riverside High School", text(selector, R.id.tv_org_name));
        RecyclerView rows = selector.findViewById(R.id.rv_org_selection);
        // Three rows: one for the city plus one for each of the two organisations.
        idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("Austin", text(rows.getChildAt(0), R.id.tv_org_name));
        assertEquals("Riverside High School", text(rows.getChildAt(1), R.id.tv_org_name));
        assertEquals("Lakeview City", text(rows.getChildAt(2), R.id.tv_org_name));

        rows.getChildAt(2).performClick();
        // The selector closes after the click returns; waiting for it to leave the fragment
        // manager keeps the next lookup from reading its views.
        idleUntil(() -> selector(tips) == null);
        // Searching from android.R.id.content reads the tip screen's own tv_org_name once the
        // selector is gone.
        assertEquals("Lakeview City", text(tips.findViewById(android.R.id.content), R.id.tv_org_name));

        View again = open(tips);
        assertEquals("Lakeview City", text(again, R.id.tv_org_name));
        RecyclerView rowsAgain = again.findViewById(R.id.rv_org_selection);
        idleUntil(() -> rowsAgain.getChildCount() == 3);
        rowsAgain.getChildAt(0).performClick();
        idleUntil(() -> selector(tips) == null);
        assertEquals("Austin", text(tips.findViewById(android.R.id.content), R.id.tv_org_name));
    }

    private static View open(TipCategoryActivity tips) {
        tips.findViewById(R.id.ll_organisation_dropdown).performClick();
        // Waits for both the fragment and its view, since the fragment is added and inflated after
        // the click returns.
        idleUntil(() -> selector(tips) != null && selector(tips).getView() != null);
        return selector(tips).getView();
    }

    /**
     * Returns the first attached fragment of that type, or null when none is attached, which the
     * waits treat as the closed state.
     */
    private static Fragment selector(TipCategoryActivity tips) {
        for (Fragment fragment : tips.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrganisationSelectionFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Every organisation built here gets role UL1.
     */
    private static OrganisationDetailsModel org(String id, String name) {
        OrganisationDetailsModel org = new OrganisationDetailsModel(id, name);
        org.setUserRole("UL1");
        return org;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
