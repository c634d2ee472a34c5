/*
 * Shows one organization passed in by the caller, with its logo, name, place and a follow button,
 * plus a tab pager of its plans and lists that is set up only when the user follows it. The
 * organization arrives as a parcelable extra and is read before any view is bound, because nearly
 * every method reads it. User actions either start network calls tagged with a string, whose
 * replies come back through onApiResult, or compute the centre of the first geofence and hand it
 * back to the caller through setResult before finishing. Favourites are kept both in
 * SavedLocationStore and on the server.
 */
package in.punch.alert.ui.explore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscription;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscription;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscriptionModel;
import in.punch.alert.api.v3.models.request.AddFavoriteRequestModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteBaseModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteModel;
import in.punch.alert.api.v3.models.request.FavoriteBaseModel;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.home.GeoJsonHelper;
import in.punch.alert.ui.location.SavedLocationStore;
import in.punch.alert.util.MapNavigationUtil;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ExploreOrgDetailActivity extends BaseActivity implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener, ShowMoreListener, FollowListener {

    private static final String KEY = "key_explore";
    private RelativeLayout detailLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private OrganizationsAvailable organization;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Builds the launch intent; the organization travels under KEY and is read back in
     * readIntentExtras.
     */
    public static Intent newIntent(Context context,
                                   OrganizationsAvailable organization) {
        Intent intent = new Intent(context, ExploreOrgDetailActivity.class);
        intent.putExtra(KEY, organization);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_detail);
        // Extras are read first because bindViews, and the app bar listener registered in
        // setupToolbar, both dereference organization.
        readIntentExtras();
        initBase();
        setupToolbar();
        bindViews();

    }

    private void readIntentExtras() {
        organization = getIntent().getParcelableExtra(KEY);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable
                    .ic_ar_back));
        }

        AppBarLayout appBarLayout = findViewById(R.id.appbar_toolbar);
        // Lets onOffsetChanged show the organization name as the title only once the bar is nearly
        // collapsed.
        appBarLayout.addOnOffsetChangedListener(this);

        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.dark_sky_blue));
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(font);
        collapsingToolbar.setExpandedTitleTypeface(font);
    }

    private void bindViews() {
        ImageView imgOrgLogo = findViewById(R.id.image_org_logo);
        TextView txtOrgName = findViewById(R.id.text_organisation_name);
        TextView txtLocation = findViewById(R.id.text_organisation_location);
        detailLayout = findViewById(R.id.relative_org_detail);
        TextView notFollowing = findViewById(R.id.text_org_not_following);
        Button follow_unfollow = findViewById(R.id.button_follow_unfollow);
        follow_unfollow.setOnClickListener(this);

        // The logo is loaded only when a non-empty URL is present; otherwise the layout's own
        // image stays.
        if (organization.getOrgLogo() != null && !organization.getOrgLogo().isEmpty()) {
            Glide.with(this).load(organization.getOrgLogo()).into(imgOrgLogo);
        }
        tabLayout = findViewById(R.id.tbl_plans_lists);
        viewPager = findViewById(R.id.vp_plans_lists);

        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.navy), ContextCompat.getColor(this, R.color.dark_sky_blue));
        txtOrgName.setText(organization.getOrgName());
        txtLocation.setText(organization.getCityState());
        // Following users see the role name (private networks) or FOLLOWING, and get the pager and
        // tab listener, which are set up only in this branch. Anyone else sees FOLLOW and a
        // not-following note, with the tabs and pager hidden.
        if (organization.getFollowStatus().equals("Following")) {
            if (organization.getNetworkType() != null && organization.getNetworkType().equals("Private")) {
                follow_unfollow.setText(organization.getNetworkRoleName());
            } else {
                follow_unfollow.setText("FOLLOWING");
            }
            follow_unfollow.setBackgroundResource(R.drawable.btn_white);
            follow_unfollow.setTextColor(ContextCompat.getColor(this, R.color.navy));
            setupPager();
            setupTabListener();
        } else {
            follow_unfollow.setText("FOLLOW");
            follow_unfollow.setBackgroundResource(R.drawable.btn_bluev2);
            follow_unfollow.setTextColor(ContextCompat.getColor(this, R.color.white));
            notFollowing.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }



    private void setupTabListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting tab 1 asks for storage read and write permissions, using request code
                // 1111, which onRequestPermissionsResult checks for. The page switches whether or
                // not the permission is granted.
                if (tab.getPosition() == 1) {//index
                    if (!hasPermissions(ExploreOrgDetailActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(ExploreOrgDetailActivity.this, permissions, 1111);
                    }
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupPager() {
        ExplorePagerAdapter pagerAdapter = new ExplorePagerAdapter(getSupportFragmentManager()
                , organization.getPlansAndDocs(), organization.getOrgLists(), organization.getOrgID());
        // Keeps the selected tab in step when the user swipes between pages; the tab listener
        // covers the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onApiResult(Object result, String tag) {
        // Each network call in this class passes a tag string, and its reply is dispatched here by
        // that tag.
        switch (tag) {
            case "ORG_UNSUBSRIBE":
            case "ORG_SUBSCRIBE ":
                UiHelper.showBottomToast(this, (String) result, false);
                // Returns result code 9122 to the caller, then closes this screen.
                setResult(9122);
                finish();
                break;
            case "FAVORITES_ADD":
                String response = (String) result;
                hideProgress();
                // A reply containing MSG counts as saved; hideProgress ends the progress shown in
                // saveAsFavorite.
                if (response.contains("MSG")) {
                    UiHelper.showBottomToast(this, "This location is added to your favorites", false);
                } else {
                    UiHelper.showBottomToast(this, "Sorry this location cannot be saved to favorites", false);
                }
                break;
            case "DELETE_FAVORITE":
                UiHelper.showBottomToast(this, "This location is removed from your favorites", false);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_follow_unfollow) {
            // Covers three cases. Following a non-private network opens the FollowDialog prompt.
            // Not following subscribes at once. Following a private network shows
            // UnfollowErrorDialog instead of unsubscribing.
            if (!"Private".equals(organization.getNetworkType()) &&
                    organization.getFollowStatus().equals("Following")) {
                FollowDialog followDialog = new FollowDialog(this);
                followDialog.showFollowPrompt(this, organization.getOrgName(), organization.getFollowStatus(),
                        organization.getOrgID());
            } else if (!organization.getFollowStatus().equals("Following")) {
                toggleFollow(organization);
            } else {
                UnfollowErrorDialog unfollowErrorDialog = new UnfollowErrorDialog(this);
                unfollowErrorDialog.showUnfollowError();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.iv_show_more) {
            ShowMoreDialog showMoreDialog = new ShowMoreDialog(this);
            // The dialog is given whether this organization is already a saved favourite, along
            // with its follow status.
            showMoreDialog.showOptions(isSavedLocation(), this, organization.getFollowStatus());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A favourite is recognised by the decimal hash of the organization name, which is the same ID
     * saveAsFavorite stores. For example, a name of "A" hashes to 65 and matches a favourites
     * entry whose unique ID is "65". Two organizations with equal names therefore share an ID.
     */
    private boolean isSavedLocation() {
        String oID = String.valueOf(organization.getOrgName().hashCode());
        List<LocationSearchResult> locationSearchResults = SavedLocationStore.getLocations("All_saved_location");
        LocationSearchResult result = null;
        for (LocationSearchResult result1 : locationSearchResults) {
            if (result1.getLocationType().equals("favourites")) {
                if (result1.getUniqueID().equals(oID)) {
                    result = result1;
                }
            }
        }
        return result != null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The title shows only when the bar has scrolled to within 50 pixels of full collapse. For
        // example, with a scroll range of 300, an offset of -200 gives 200, which is below 250, so
        // the title stays hidden. An offset of -260 gives 260, which is not below 250, so the name
        // appears.
        if (Math.abs(verticalOffset) != appBarLayout.getTotalScrollRange()
                && Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() - 50) {
            if (verticalOffset == 0)
                collapsingToolbar.setTitleEnabled(false);
            else {
                collapsingToolbar.setTitleEnabled(false);
            }
        } else {
            // collapsed or nearly collapsed
            collapsingToolbar.setTitleEnabled(true);
            collapsingToolbar.setTitle(organization.getOrgName());
        }
    }

    @Override
    public void toggleFollow(OrganizationsAvailable organization) {
        // Unsubscribes when already following and subscribes otherwise. Either way the request
        // goes by org ID, and the reply lands in onApiResult, which closes the screen.
        if (organization.getFollowStatus().equals("Following")) {
            DeletePublicNetworkSubscription deletePublicNetworkSubscription = new DeletePublicNetworkSubscription();
            deletePublicNetworkSubscription.setOrgID(organization.getOrgID());
            DeletePublicNetworkSubscriptionModel deletePublicNetworkSubscriptionModel = new DeletePublicNetworkSubscriptionModel();
            deletePublicNetworkSubscriptionModel.setoDeletePublicNetworkSubscription(deletePublicNetworkSubscription);
            ApiService.getNetworksApi().deleteSubscription(deletePublicNetworkSubscriptionModel, "ORG_UNSUBSRIBE");
        } else {
            CreateUserPublicNetworkSubscription createUserPublicNetworkSubscription = new CreateUserPublicNetworkSubscription();
            createUserPublicNetworkSubscription.setOrgID(organization.getOrgID());
            CreateUserPublicNetworkSubscriptionModel createUserPublicNetworkSubscriptionModel = new CreateUserPublicNetworkSubscriptionModel();
            createUserPublicNetworkSubscriptionModel.setoCreatePublicNetworkSubscription(createUserPublicNetworkSubscription);
            ApiService.getNetworksApi().createSubscription(createUserPublicNetworkSubscriptionModel, "ORG_UNSUBSRIBE");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.explore_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewOnMap() {
        // Without a geofence centre (no geofence, or GeoJSON that fails to parse), nothing is
        // returned and the screen stays open.
        LatLng latLng = getGeofenceCenter();
        if (latLng != null) {
            Intent intent = new Intent();
            intent.putExtra("key_lat_lng", latLng);
            intent.putExtra("key_address", organization.getOrgName());
            // key_org_action names the chosen action, sent alongside the point and the
            // organization name.
            intent.putExtra("key_org_action", "view_map");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onGetDirection() {
        LatLng latLng = getGeofenceCenter();
        if (latLng != null) {
            // Navigation receives the centre coordinates as plain decimal strings.
            MapNavigationUtil.startNavigation(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), this);
        }
    }

    @Override
    public void onPostTip() {
        LatLng latLng = getGeofenceCenter();
        if (latLng != null) {
            Intent intent = new Intent();
            intent.putExtra("key_lat_lng", latLng);
            intent.putExtra("key_org_action", "POST_TIP");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setFavorite(boolean favorite) {
        // false adds the organization as a favourite at its geofence centre; true removes the
        // stored entry matched by name.
        if (!favorite) {
            LatLng latLng = getGeofenceCenter();
            if (latLng != null) {
                saveAsFavorite(latLng, organization.getOrgName());
            }
        } else {
            removeSavedLocation(organization.getOrgName());
        }
    }

    /**
     * The entry is written to the local store first and then sent to the server, so it stays saved
     * locally whatever the server answers. Nothing here checks for an existing entry with the same
     * ID.
     */
    private void saveAsFavorite(LatLng latLng, String orgName) {//add as favorite
        showProgress();
        LocationSearchResult result = new LocationSearchResult();
        result.setPlaceAddress(orgName);
        result.setUniqueID(String.valueOf(result.getPlaceAddress().hashCode()));
        result.setLatitude(String.valueOf(latLng.latitude));
        result.setLongitude(String.valueOf(latLng.longitude));
        result.setLocationType("favourites");
        ArrayList<LocationSearchResult> savedLocations = SavedLocationStore.getLocations("All_saved_location");
        savedLocations.add(result);
        SavedLocationStore.saveLocations("All_saved_location", savedLocations);
        addFavorite(result);
    }

    private void addFavorite(LocationSearchResult model) {

        AddFavoriteRequestModel addFavoriteRequestModel = new AddFavoriteRequestModel();
        addFavoriteRequestModel.setAddress(model.getPlaceAddress());
        // Coordinates are sent as a single "lat,lng" string, for example "12.5,77.25".
        addFavoriteRequestModel.setCoords(model.getLatitude() + "," + model.getLongitude());
        addFavoriteRequestModel.setDeviceID(SessionManager.getInstance().getDeviceId());
        FavoriteBaseModel favoriteBaseModel = new FavoriteBaseModel();
        favoriteBaseModel.setoFavorite(addFavoriteRequestModel);
        ApiService.getFavoritesApi().addFavorite(SessionManager.getInstance().getUserId(), favoriteBaseModel, "FAVORITES_ADD");
    }

    private void removeSavedLocation(String orgName) {
        // Looks the entry up by the same name hash saveAsFavorite uses, regardless of location
        // type, and removes only the first match.
        String oID = String.valueOf(orgName.hashCode());
        ArrayList<LocationSearchResult> savedLocations = SavedLocationStore.getLocations("All_saved_location");
        LocationSearchResult result = null;
        for (LocationSearchResult savedLocation : savedLocations) {
            if (savedLocation.getUniqueID().equals(oID)) {
                result = savedLocation;
                break;
            }
        }
        if (result != null) {
            savedLocations.remove(result);
            SavedLocationStore.saveLocations("All_saved_location", savedLocations);
        }
        deleteFavorite(result);
    }

    private void deleteFavorite(LocationSearchResult locationSearchResult) {

        DeleteFavoriteModel deleteFavoriteModel = new DeleteFavoriteModel();
        // The server delete is sent only when the stored entry carries a server ID; otherwise only
        // the local copy has been removed.
        if (locationSearchResult.getID() != null) {
            deleteFavoriteModel.setID(locationSearchResult.getID());
            DeleteFavoriteBaseModel deleteFavoriteBaseModel = new DeleteFavoriteBaseModel();
            deleteFavoriteBaseModel.setoFavorite(deleteFavoriteModel);
            ApiService.getFavoritesApi().deleteFavorite(SessionManager.getInstance().getUserId(), deleteFavoriteBaseModel, "DELETE_FAVORITE");
        }

    }

    /**
     * This callback will be called when Report Emergency option is selected.
     * It returns the latLng of the location to the calling Activity.
     */
    @Override
    public void onReportEmergency() {
        LatLng latLng = getGeofenceCenter();
        if (latLng != null) {
            Intent intent = new Intent();
            intent.putExtra("key_lat_lng", latLng);
            // Unlike onViewOnMap, the address sent here is the city and state, and the org ID goes
            // along too.
            intent.putExtra("key_address", organization.getCityState());
            intent.putExtra("key_org_action", "REPORT_EMERGENCY_ACTION");
            intent.putExtra("org_id", organization.getOrgID());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private LatLng getGeofenceCenter() {
        // Only the first geofence is used. Its GeoJSON is parsed and turned into map polygons, and
        // the first polygon's points are averaged. A parse error shows a toast and returns null,
        // just as a missing geofence does.
        if (organization.getGeofences() != null && organization.getGeofences().size() > 0) {
            try {
                return computeCentroid(((com.google.android.gms.maps.model.PolygonOptions) GeoJsonHelper
                        .toMapPolygons(com.cocoahero.android.geojson.GeoJSON.parse(organization.getGeofences().get(0).getGeoJSON()),
                                getResources(), "HOMEPOLY").get(0)).getPoints());
            } catch (JSONException e) {
                UiHelper.showBottomToast(this, "Something went wrong, Please try again", true);
            }
        }
        return null;
    }

    /**
     * Averages the vertices rather than computing an area-weighted centroid. For example, corners
     * (0,0), (0,2), (2,2) and (2,0) sum to (4,4), and dividing by 4 gives (1,1).
     */
    public LatLng computeCentroid(List<LatLng> points) {
        double[] centroid = {0.0, 0.0};
        for (int i = 0; i < points.size(); i++) {
            centroid[0] += points.get(i).latitude;
            centroid[1] += points.get(i).longitude;
        }
        int totalPoints = points.size();
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;
        return new LatLng(centroid[0], centroid[1]);
    }

    /**
     * The storage permissions requested when the second tab is selected.
     */
    String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1111) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Only the first denied permission is handled, after which the loop stops. Below
                // API 23 no rationale is checked; otherwise the denial message appears only when
                // the system reports that no rationale should be shown.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    // user has not been asked for this permission before or has denied it with "Don't ask again"
                    boolean showRationale;
                    if (Build.VERSION.SDK_INT < 23) {
                        showRationale = false;
                    } else {
                        //noinspection NewApi
                        showRationale = shouldShowRequestPermissionRationale(permission);
                    }
                    if (!showRationale) {
                        showMessage(getString(R.string.permission_denied));
                    }

                    break;
                }
            }
        }

    }
}
