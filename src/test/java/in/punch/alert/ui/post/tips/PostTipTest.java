/*
 * Walks the tip flow through its three activities: the organisation chooser, the category grid and
 * the tip composer. Each activity is built from the intent the previous one started, and the
 * posted tip is then looked up through the signed-in session. One path starts from a map pin with
 * one organisation. Another starts from an empty organisation array, which means the public tip
 * line, and attaches a gallery photo. The last checks that blank text with no photo is refused.
 */
package in.punch.alert.ui.post.tips;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.ui.SignedInSession;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting a tip: organisation (or the public tip line), category, then the tip itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class PostTipTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an organisation model with only its id, name and role set; the role string is passed
     * as given.
     */
    private static OrganisationDetailsModel org(String id, String name, String role) {
        OrganisationDetailsModel org = new OrganisationDetailsModel(id, name);
        org.setUserRole(role);
        return org;
    }

    /**
     * Asks the adapter for a fresh tile with no recycled view instead of reading a child, so it
     * works even when the grid has never been laid out.
     */
    private static String categoryName(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.findViewById(R.id.tv_tip_name)).getText().toString();
    }

    @Test
    public void tipFromAPinOnTheMapReachesTheChosenOrganisation() throws Exception {
        // The chooser gets a single organisation plus the pin's location and address, as the home
        // screen passes them.
        OrganisationDetailsModel[] orgs = {org("101", "Riverside High School", "UL1")};
        // As the home screen starts it for a tip dropped on the map.
        PostTipOrgSelectionActivity chooser = Robolectric.buildActivity(PostTipOrgSelectionActivity.class,
                PostTipOrgSelectionActivity.newIntent(app, orgs, new LatLng(30.268, -97.742), "100 River Rd")).setup().get();
        RecyclerView rows = chooser.findViewById(R.id.rv_choose_post_tip);
        // Waiting for position 1 ensures both rows are bound: row 0 shows the pin's address, and
        // clicking row 1 carries the one organisation on, as the composer's name later shows.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("100 River Rd", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_org_name)).getText().toString());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Each screen is built from the intent the previous one started, so organisation, location
        // and category travel as extras the way they do in the app.
        TipCategoryActivity categories = Robolectric.buildActivity(TipCategoryActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        GridView grid = categories.findViewById(R.id.gv_tips);
        // The grid's adapter is filled later, so the wait covers both its arrival and its two
        // categories, with Bullying at position 0.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Bullying", categoryName(grid, 0));
        // Clicking position 0 picks Bullying, as checked just above.
        grid.performItemClick(null, 0, 0);

        CreateTipActivity create = Robolectric.buildActivity(CreateTipActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        assertEquals("Riverside High School", ((TextView) create.findViewById(R.id.tv_org_name)).getText().toString());
        // The composer shows the pin to five decimals: 30.268 becomes "30.26800" and -97.742
        // becomes "-97.74200".
        assertEquals("30.26800, -97.74200", ((TextView) create.findViewById(R.id.tv_tip_location)).getText().toString());
        ((EditText) create.findViewById(R.id.et_tip_message)).setText("Someone is being bullied behind the gym");
        create.findViewById(R.id.b_post_tip).performClick();
        // idleUntil keeps running queued work until the composer finishes, which marks the post as
        // done before the server is queried.
        idleUntil(create::isFinishing);

        assertEquals("Tip sent", ShadowToast.getTextOfLatestToast());
        // The tip is looked up by its message text in the user's activity feed; the checks then
        // confirm its type, the chosen organisation id, the category and the pin's latitude as
        // stored.
        JsonObject tip = session.find("platform/" + session.userId + "/activity", "Txt", "Someone is being bullied behind the gym");
        assertNotNull(tip);
        assertEquals("Org Tip", tip.get("What").getAsString());
        assertEquals("101", tip.get("OrgID").getAsString());
        assertEquals("Bullying", tip.get("CategoryName").getAsString());
        assertEquals("30.268", tip.get("Lat").getAsString());
    }

    @Test
    public void withoutAnOrganisationTheTipGoesToThePublicTipLine() throws Exception {
        // As the home screen starts it when no organisation is selected.
        TipCategoryActivity categories = Robolectric.buildActivity(TipCategoryActivity.class,
                TipCategoryActivity.newIntent(app, new OrganisationDetailsModel[0])).setup().get();
        GridView grid = categories.findViewById(R.id.gv_tips);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Road hazard", categoryName(grid, 1));
        // Position 1 is Road hazard; with no organisation the composer posts to the public tip
        // line.
        grid.performItemClick(null, 1, 0);

        Intent next = shadowOf(categories).getNextStartedActivity();
        CreateTipActivity create = Robolectric.buildActivity(CreateTipActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.et_tip_message)).setText("Fallen tree on Lamar");
        // a photo from the gallery shows its preview
        create.onGallerySelected();
        File photo = new File(app.getCacheDir(), "tree.png");
        // The photo is a copy of the app's logo drawable, so it decodes to a real image; the path
        // is relative to the module directory the tests run from.
        Files.copy(Paths.get("src/main/res/drawable/logo.png"), photo.toPath());
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        ImageView preview = create.findViewById(R.id.iv_tip_photo);
        // Runs posted work so the preview is loaded before its visibility and drawable width are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getDrawable().getIntrinsicWidth() > 0);
        create.findViewById(R.id.b_post_tip).performClick();
        idleUntil(create::isFinishing);

        JsonObject tip = session.find("platform/" + session.userId + "/activity", "Txt", "Fallen tree on Lamar");
        // Without an organisation the same kind of activity entry is typed "Public Tip".
        assertEquals("Public Tip", tip.get("What").getAsString());
        assertEquals("Road hazard", tip.get("CategoryName").getAsString());
    }

    @Test
    public void aTipWithNeitherTextNorPhotoIsNotSent() throws Exception {
        // Built directly with createIntent, skipping the chooser and category screens; "521" is
        // passed as given.
        CreateTipActivity create = Robolectric.buildActivity(CreateTipActivity.class,
                CreateTipActivity.createIntent(app, org("101", "Riverside High School", "UL1"), "Bullying", "521")).setup().get();
        ((EditText) create.findViewById(R.id.et_tip_message)).setText("   ");
        // Whitespace-only text counts as empty, so with no photo the post is refused.
        create.findViewById(R.id.b_post_tip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Write your tip or add a photo", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // The activity feed must hold no Org Tip at all, proving nothing was sent.
        assertNull(session.find("platform/" + session.userId + "/activity", "What", "Org Tip"));
    }
}
