/*
 * Lists organisations near a given location during sign-up and lets the user follow or unfollow
 * them. The LatLng packed by newIntent is read in onCreate and sent with a tagged explore request.
 * Replies come back through onApiResponse, which matches on the request tag to fill the grid,
 * confirm a follow change, or reload. A follow tap goes through onFollowClicked to toggleFollow,
 * which sends the matching request, flips the row in the adapter at once, and keeps the
 * organisation in pendingSubscription so its detail screen can open when the subscribe reply
 * arrives. Done or up leaves for the home screen.
 */
package in.punch.alert.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscription;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscription;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscriptionModel;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.explore.ExploreOrgDetailActivity;
import in.punch.alert.ui.explore.FollowDialog;
import in.punch.alert.ui.explore.FollowListener;
import in.punch.alert.ui.explore.OrgActionListener;
import in.punch.alert.ui.explore.OrganizationsAdapter;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.util.UiHelper;

import java.util.List;

public class FollowOrganisationsActivity extends BaseActivity implements OrgActionListener, FollowListener {

    private OrganizationsAdapter adapter;
    private GridView gridView;
    private LatLng latLng;
    /**
     * Organisation whose subscribe request is in flight; toggleFollow sets it on follow and clears
     * it on unfollow, and it is also cleared once its detail screen has been opened.
     */
    private OrganizationsAvailable pendingSubscription = null;

    /**
     * The LatLng travels under "key_lat_lng", the same key readLatLngExtra reads, so the two must
     * change together.
     */
    public static Intent newIntent(Context context, LatLng latLng) {
        Intent intent = new Intent(context, FollowOrganisationsActivity.class);
        intent.putExtra("key_lat_lng", latLng);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_orgs);
        // Runs before loadOrganisations, which reads latLng's coordinates, so the launching intent
        // must carry the "key_lat_lng" extra.
        readLatLngExtra();
        setupActionBar();
        // gridView must be found before any reply reaches showOrganisations.
        findGridView();
        loadOrganisations(latLng);
    }

    private void readLatLngExtra() {
        latLng = getIntent().getParcelableExtra("key_lat_lng");
    }

    private void loadOrganisations(LatLng latLng) {
        // Coordinates go as strings along with the user id and "20"; the reply comes back to
        // onApiResponse under "EXPLORE_GET_ALL_ORGS". The same call refreshes the grid after each
        // follow change.
        ApiClient.getApiService().getExploreOrganizations(
                SessionManager.getInstance().getUserId(),
                String.valueOf(latLng.latitude),
                String.valueOf(latLng.longitude),
                String.valueOf(20), "EXPLORE_GET_ALL_ORGS", true);
    }

    private void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(ContextCompat
                    .getDrawable(this, R.drawable.toolbar_up_arrow_dark));
        }
    }

    private void findGridView() {
        gridView = findViewById(R.id.grid_explore);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done || item.getItemId() == android.R.id.home) {
            startActivity(HomeActivity.getSignUpIntent(this, true));
            // finishAffinity closes this screen and those below it with the same affinity, so back
            // from home does not lead into the sign-up screens.
            finishAffinity();
            return true;
        }
        return false;
    }

    private void showOrganisations(List<OrganizationsAvailable> organizations) {
        // The adapter is created on the first non-empty list and reused on reloads, so the grid
        // keeps a single adapter.
        if (adapter == null) {
            adapter = new OrganizationsAdapter(organizations, this);
            gridView.setAdapter(adapter);
        } else {
            adapter.setOrganizations(organizations);
        }

    }

    @Override
    public void onApiResponse(Object object, String tag) {
        switch (tag) {
            case "EXPLORE_GET_ALL_ORGS":
                List<OrganizationsAvailable> organizations =
                        ((ExploreResultBaseResponseObject) object).getOrganizationsAvailable();
                // A null or empty list leaves whatever the grid already shows.
                if (organizations != null && organizations.size() > 0) {
                    showOrganisations(organizations);
                }
                break;
            // The tag includes a trailing space and must match the string passed to
            // createSubscription exactly.
            case "ORG_SUBSCRIBE ":
                if (pendingSubscription != null) {
                    openOrganisationDetail(pendingSubscription);
                    pendingSubscription = null;
                }
                // falls through to show the message and reload the list
            case "ORG_UNSUBSRIBE":
                // For both follow changes the reply object is shown as a string message, then the
                // list is fetched again so follow states match the server.
                UiHelper.showBottomToast(this, (String) object, false);
                loadOrganisations(latLng);
                break;
        }
    }

    @Override
    public void onOrgSelected(OrganizationsAvailable organization) {
        openOrganisationDetail(organization);
    }

    private void openOrganisationDetail(OrganizationsAvailable organization) {
        Intent intent = new Intent(this, ExploreOrgDetailActivity.class);
        intent.putExtra("key_explore", organization);
        startActivityForResult(intent, 676);
    }

    @Override
    public void onFollowClicked(OrganizationsAvailable organization) {
        // Three cases: a non-private organisation already followed gets a confirmation prompt from
        // FollowDialog, with this activity as listener; any organisation not yet followed is
        // toggled at once; a private organisation already followed gets no action.
        if (!"Private".equals(organization.getNetworkType()) && organization.getFollowStatus().equals("Following")) {

            FollowDialog dialog = new FollowDialog(this);
            dialog.showFollowPrompt(this, organization.getOrgName(), organization.getFollowStatus(), organization.getOrgID());
        } else if (!organization.getFollowStatus().equals("Following")){
            toggleFollow(organization);
        }
    }

    @Override
    public void toggleFollow(OrganizationsAvailable organization) {
        showProgressDialog();
        // The current status decides the request: "Following" sends a delete, and any other status
        // sends a create.
        if (organization.getFollowStatus().equals("Following")) {
            DeletePublicNetworkSubscription deletePublicNetworkSubscription = new DeletePublicNetworkSubscription();
            deletePublicNetworkSubscription.setOrgID(organization.getOrgID());
            DeletePublicNetworkSubscriptionModel deletePublicNetworkSubscriptionModel = new DeletePublicNetworkSubscriptionModel();
            deletePublicNetworkSubscriptionModel.setoDeletePublicNetworkSubscription(deletePublicNetworkSubscription);
            ApiClient.getNetworkService().deleteSubscription(deletePublicNetworkSubscriptionModel, "ORG_UNSUBSRIBE");
            pendingSubscription = null;
        } else {
            CreateUserPublicNetworkSubscription createUserPublicNetworkSubscription = new CreateUserPublicNetworkSubscription();
            createUserPublicNetworkSubscription.setOrgID(organization.getOrgID());
            CreateUserPublicNetworkSubscriptionModel createUserPublicNetworkSubscriptionModel = new CreateUserPublicNetworkSubscriptionModel();
            createUserPublicNetworkSubscriptionModel.setoCreatePublicNetworkSubscription(createUserPublicNetworkSubscription);
            ApiClient.getNetworkService().createSubscription(createUserPublicNetworkSubscriptionModel, "ORG_SUBSCRIBE ");
            pendingSubscription = organization;
        }
        // The adapter row flips before any reply arrives; the reload triggered by the reply then
        // replaces it with server data.
        adapter.toggleFollow(organization);
    }
}
