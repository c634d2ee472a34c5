/*
 * Shows a grid of tip categories for one organisation and opens the tip-creation screen for the
 * tapped category. onCreate reads the selected organisation, the organisation array and an
 * optional location from the intent, then shows the organisation in the header. It then asks
 * CategoryApiClient for categories, which come back through onDataLoaded and fill the GridView.
 * The header dropdown opens OrganisationSelectionFragment, whose choice comes back through
 * onOrganisationSelected or onLocationSelected. Each of those clears the grid, swaps selectedOrg
 * and latLng, and requests categories again; the click handlers read this shared state.
 */
package in.punch.alert.ui.post.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.models.response.TipCategoriesResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.organisation.OrganisationCallback;
import in.punch.alert.ui.organisation.OrganisationDefaults;
import in.punch.alert.ui.organisation.OrganisationSelectionFragment;
import in.punch.alert.ui.location.LocationSelectListener2;

import java.util.ArrayList;
import java.util.List;

public class TipCategoryActivity extends BaseActivity implements View.OnClickListener,

        AdapterView.OnItemClickListener, OrganisationCallback, LocationSelectListener2 {

    private OrganisationDetailsModel selectedOrg;
    private TextView orgNameView;
    private OrganisationDetailsModel[] orgs;
    private TipCategoriesResponseModel[] categories;
    private ImageView orgLogoView;
    private ImageView allOrgsIcon;
    private LinearLayout orgDropdownLayout;
    private LatLng latLng;

    /**
     * The newIntent overloads differ only in which of the extras read by readExtras they set. Any
     * extra left out is read back as null.
     */
    public static Intent newIntent(Context context, OrganisationDetailsModel[] orgs) {
        Intent intent = new Intent(context, TipCategoryActivity.class);
        intent.putExtra("orgs", orgs);
        return intent;
    }

    public static Intent newIntent(Context context, OrganisationDetailsModel selectedOrg, OrganisationDetailsModel[] orgs) {
        Intent intent = new Intent(context, TipCategoryActivity.class);
        intent.putExtra("SELECTED_ORG", selectedOrg);
        intent.putExtra("orgs", orgs);
        return intent;
    }

    public static Intent newIntent(Context context, OrganisationDetailsModel selectedOrg, OrganisationDetailsModel[] orgs, LatLng latLng) {
        Intent intent = new Intent(context, TipCategoryActivity.class);
        intent.putExtra("SELECTED_ORG", selectedOrg);
        intent.putExtra("orgs", orgs);
        intent.putExtra("key_lat_lng", latLng);
        return intent;
    }

    public static Intent newIntent(Context context, OrganisationDetailsModel[] orgs, LatLng latLng) {
        Intent intent = new Intent(context, TipCategoryActivity.class);
        intent.putExtra("orgs", orgs);
        intent.putExtra("key_lat_lng", latLng);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_category);
        // Extras come first because bindViews and loadCategories both branch on selectedOrg.
        readExtras();

        bindViews();

        supportInvalidateOptionsMenu();

        loadCategories();
    }

    private void bindViews() {
        orgNameView = (TextView) findViewById(R.id.tv_org_name);
        orgDropdownLayout = (LinearLayout) findViewById(R.id.ll_organisation_dropdown);
        allOrgsIcon = (ImageView) findViewById(R.id.iv_all_orgs);
        orgLogoView = (ImageView) findViewById(R.id.iv_org_logo);

        orgDropdownLayout.setOnClickListener(this);
        findViewById(R.id.back_arrow_home).setOnClickListener(this);

        // A chosen organisation shows its name and a logo fetched from the server by organisation
        // ID, centre-cropped.
        if (selectedOrg != null) {
            allOrgsIcon.setVisibility(View.GONE);
            orgLogoView.setVisibility(View.VISIBLE);
            orgNameView.setVisibility(View.VISIBLE);
            orgNameView.setText(selectedOrg.getOrgName());
            Glide.with(TipCategoryActivity.this).load("https://app.tipline.example/_handlers/ShowCompanyLogo.ashx?id=" + selectedOrg.getOrgID()).centerCrop().into(orgLogoView);

        } else {
            // No organisation selected: show the default entry
            allOrgsIcon.setVisibility(View.GONE);
            orgLogoView.setVisibility(View.VISIBLE);
            orgNameView.setVisibility(View.VISIBLE);
            // This default entry is used only for its name. loadCategories later stores its own
            // default entry in selectedOrg.
            OrganisationDetailsModel allOrgsNew = createDefaultOrg();
            orgNameView.setText(allOrgsNew.getOrgName());
            orgLogoView.setImageResource(R.drawable.ic_all);
            orgNameView.setText(allOrgsNew.getOrgName());
        }
    }

    /**
     * Makes sure selectedOrg is non-null before the request, so later handlers can read its name
     * and ID. The tag passed here is the tag that onDataLoaded switches on.
     */
    private void loadCategories() {
        if (selectedOrg == null) {
            selectedOrg = createDefaultOrg();
        }
        CategoryApiClient.getInstance().requestTipCategories(selectedOrg.getOrgID(), "TIP_CATEGORIES");
    }

    private void readExtras() {
        orgs = (OrganisationDetailsModel[]) getIntent().getSerializableExtra("orgs");
        latLng = (LatLng) getIntent().getParcelableExtra("key_lat_lng");
        selectedOrg = (OrganisationDetailsModel) getIntent().getSerializableExtra("SELECTED_ORG");
    }

    @Override
    public void onDataLoaded(Object obj, String tag) {
        // Only the TIP_CATEGORIES tag is handled; other tags are ignored. The array is kept in
        // categories because onItemClick indexes it by grid position.
        switch (tag) {
            case "TIP_CATEGORIES":
                categories = (TipCategoriesResponseModel[]) obj;
                showCategories(categories);
                break;
        }
    }

    private void showOrgSheet() {
        // With no organisations there is nothing to choose from, so the sheet is not opened.
        if (orgs == null || orgs.length == 0) {
            return;
        }
        OrganisationSelectionFragment fragment = new OrganisationSelectionFragment();
        Bundle bundle = new Bundle();
        // The current selection's name and ID are added only when a selection exists.
        if (selectedOrg != null) {
            bundle.putString("SELECTED_ORG_NAME", selectedOrg.getOrgName());
            bundle.putString("SELECTED_ORG_ID", selectedOrg.getOrgID());
        }
        OrganisationDetailsModel[] availableOrgs = filterOrgs(orgs);

        if (availableOrgs != null) {
            bundle.putSerializable("organisation_available_data", availableOrgs);
        }
        bundle.putString("SCREEN_NAME", "TIPS_SCREEN");
        bundle.putString("ORG_SELECTION_HEADER", this.getString(R.string.select_location));
        fragment.setArguments(bundle);
        // The fragment is added over the whole content view and put on the back stack.
        // onOrganisationSelected pops that back stack to close it.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.top_sheet_slide_in, R.anim.push_down, R.anim.top_sheet_slide_out, R.anim.top_sheet_slide_out)
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Applies the same rule as the selection screen but compares the role case-insensitively.
     * Roles other than UL5 pass, and UL5 passes only with public tips enabled and inside the
     * geofence. The method never returns null: when nothing is kept it returns an empty array.
     */
    private OrganisationDetailsModel[] filterOrgs(OrganisationDetailsModel[] organisations) {
        List<OrganisationDetailsModel> list = new ArrayList<>();
        for (OrganisationDetailsModel org : organisations) {
            if (org.getUserRole().equalsIgnoreCase("UL5") && org.isPublicTipsEnabled() && org.isInGeoFence()) {
                list.add(org);
            } else if (!org.getUserRole().equalsIgnoreCase("UL5")) {
                list.add(org);
            }
        }

        if (list.size() > 0) {
            OrganisationDetailsModel[] tempList = new OrganisationDetailsModel[list.size()];
            list.toArray(tempList);
            return tempList;
        }
        return new OrganisationDetailsModel[0];
    }

    /**
     * Each call sets a new adapter on the same grid and sets the item click listener again.
     */
    private void showCategories(TipCategoriesResponseModel[] list) {
        TipCategoryAdapter adapter = new TipCategoryAdapter(list, TipCategoryActivity.this);
        GridView grid = (GridView) findViewById(R.id.gv_tips);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(TipCategoryActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A stored location selects the intent variant that carries it. position indexes
        // categories, which is the same array the current adapter shows.
        if (latLng == null) {
            startActivity(CreateTipActivity.createIntent(TipCategoryActivity.this, selectedOrg, categories[position].getName(), categories[position].getID()));
        } else {
            startActivity(CreateTipActivity.createIntentWithLocation(TipCategoryActivity.this, selectedOrg, categories[position].getName(), categories[position].getID(), latLng));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow_home:
                onBackPressed();
                break;
            case R.id.ll_organisation_dropdown:
                showOrgSheet();
                break;
        }
    }

    @Override
    public void onLocationSelected(LocationSearchResult locationSearchResult) {
        // If the result cannot be removed from favourites, its org ID is looked up in orgs.
        // Otherwise the default entry is used, together with the result's coordinates. The
        // coordinates are parsed from strings, so a non-numeric value throws
        // NumberFormatException.
        if (!locationSearchResult.isCanRemoveFav()) {
            selectedOrg = findOrgById(orgs, locationSearchResult.getOrgID());
        }
        else {
            selectedOrg = createDefaultOrg();
            latLng = new LatLng(Double.parseDouble(locationSearchResult.getLatitude()), Double.parseDouble(locationSearchResult.getLongitude()));
        }

        // The grid is emptied at once, so the previous organisation's categories disappear before
        // the new request is made.
        categories = new TipCategoriesResponseModel[0];
        showCategories(categories);
        // Replaces a null selection with the default entry before the header is updated.
        loadCategories();
        orgNameView.setText(selectedOrg.getOrgName());
        // The default entry shows the bundled all icon. Any other organisation gets its logo from
        // the server by ID.
        if (selectedOrg.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
            orgLogoView.setImageResource(R.drawable.ic_all);
        } else {
            Glide.with(TipCategoryActivity.this).asBitmap().load("https://app.tipline.example/_handlers/ShowCompanyLogo.ashx?id=" + selectedOrg.getOrgID()).into(orgLogoView);
        }
    }

    /**
     * Compares IDs case-insensitively and returns the first match, or null when nothing matches.
     */
    private OrganisationDetailsModel findOrgById(OrganisationDetailsModel[] orgs, String orgID) {
        for (OrganisationDetailsModel org : orgs) {
            if (org.getOrgID().equalsIgnoreCase(orgID)) {
                return org;
            }
        }
        return null;
    }

    @Override
    public void onOrganisationSelected(OrganisationDetailsModel organisation) {
        // Popping the back stack removes the sheet that showOrgSheet added.
        getSupportFragmentManager().popBackStack();
        // if selected org is default org i.e all org
        if (organisation.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
            selectedOrg = createDefaultOrg();
            orgNameView.setText(selectedOrg.getOrgName());
            orgLogoView.setImageResource(R.drawable.ic_all);
            // Choosing from the sheet drops any earlier location, so onItemClick then builds the
            // intent without one.
            latLng = null;
        } else {
            selectedOrg = organisation;
            allOrgsIcon.setVisibility(View.GONE);
            orgLogoView.setVisibility(View.VISIBLE);
            orgNameView.setVisibility(View.VISIBLE);
            orgNameView.setText(organisation.getOrgName());
            latLng = null;
            Glide.with(TipCategoryActivity.this).asBitmap().load("https://app.tipline.example/_handlers/ShowCompanyLogo.ashx?id=" + organisation.getOrgID()).into(orgLogoView);
        }

        categories = new TipCategoriesResponseModel[0];
        showCategories(categories);
        loadCategories();
    }

    /**
     * Builds the synthetic default entry, named after the stored city preference with the bundled
     * default city string as fallback.
     */
    private OrganisationDetailsModel createDefaultOrg() {
        OrganisationDetailsModel defaultOrg = new OrganisationDetailsModel();
        defaultOrg.setOrgName(SessionManager.getInstance().getPreference("key_location_city", getString(R.string.default_city)));
        defaultOrg.setOrgID("0");
        return defaultOrg;
    }
}
