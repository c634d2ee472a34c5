/*
 * Shows organizations found near a location in a grid and lets the user follow or unfollow them,
 * pick a new location, and open an organization's detail screen. Explore results arrive as objects
 * on the shared EventBus. The subscription made in onViewCreated drops private test organizations,
 * hands the rest to the grid adapter, and is released in onDestroyView. Follow actions send a
 * subscribe or unsubscribe request through SubscriptionManager, and the reply comes back through
 * onApiResult, keyed by a purpose string. Location changes and detail-screen actions come back
 * through onActivityResult and are passed on to the host activity's HomeMapCallbacks.
 */
package in.punch.alert.ui.explore;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscription;
import in.punch.alert.api.v2.model.networks.CreateUserPublicNetworkSubscriptionModel;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscription;
import in.punch.alert.api.v2.model.networks.DeletePublicNetworkSubscriptionModel;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.home.HomeMapCallbacks;
import in.punch.alert.ui.location.AddressFetchTask;
import in.punch.alert.ui.location.CityLoadCallback;
import in.punch.alert.ui.location.LocationSelectionOptionsActivity;
import in.punch.alert.util.ExpandableHeightGridView;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the grid adapter's OrgActionListener and as the FollowListener that FollowDialog calls
 * back, so grid taps and dialog confirmations both end in toggleFollow.
 */
public class ExploreFragment extends BaseFragment implements View.OnClickListener, OrgActionListener, FollowListener{


    private RelativeLayout locationLayout;
    private TextView locationText, editLocationText;
    private ExpandableHeightGridView orgGrid;
    private OrganizationsAdapter orgAdapter;

    /**
     * Host activity, cast in onCreate; the host must implement HomeMapCallbacks or the cast throws
     * ClassCastException.
     */
    private HomeMapCallbacks homeCallbacks;
    /**
     * Location the user picked; it is null until setLocation runs, and while it is null each city
     * lookup also stores the city name in preferences.
     */
    private LatLng currentLatLng;
    /**
     * Event bus subscription from subscribeOrgs, created in each onViewCreated and released in
     * onDestroyView.
     */
    private Subscription subscription;
    private String pageSize = "10";
    private CardView tooltipCard;
    private LinearLayout tooltipLayout;
    private TextView tooltipText;
    /**
     * Organization whose follow request is in flight; it is set only for a subscribe, so that
     * onApiResult can open its detail screen, and is cleared for an unsubscribe.
     */
    private OrganizationsAvailable pendingOrg = null;

    public static ExploreFragment newInstance(){
       return  new ExploreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeCallbacks = (HomeMapCallbacks) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views are bound before subscribing because the event handler writes into orgGrid and
        // locationText.
        subscribeOrgs();
        // The first label uses the session's current location rather than currentLatLng.
        loadCityName(SessionManager.getInstance().getCurrentLatLng());
    }

    private void subscribeOrgs() {
        subscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Other event types on the shared bus are ignored, and a result with a null or
                // empty organization list leaves the grid as it was.
                if(o instanceof ExploreResultBaseResponseObject){
                    ExploreResultBaseResponseObject response = (ExploreResultBaseResponseObject) o;
                    if(response.getOrganizationsAvailable() != null && response.getOrganizationsAvailable().size()>0) {
                        // While no location has been picked, each result also refreshes the city
                        // label from the session location.
                        if(currentLatLng == null)
                            loadCityName(SessionManager.getInstance().getCurrentLatLng());
                        List<OrganizationsAvailable> filteredOrgs = new ArrayList<>();
                        // Null entries are skipped, and so is any organization flagged "1" as a
                        // private test or private enterprise test organization; for example, three
                        // results with one flagged give a two-item grid.
                        for (OrganizationsAvailable temp : response.getOrganizationsAvailable()) {
                            if(temp != null && !temp.getIsPrivateTestOrg().equals("1") && !temp.getIsPrivateTestOrgForEnterprise().equals("1"))
                                filteredOrgs.add(temp);
                        }
                        showOrgs(filteredOrgs);
                    }
                }
            }
        });

    }

    private void loadCityName(LatLng location) {
        new AddressFetchTask(getActivity(), location, new CityLoadCallback() {
            @Override
            public void onAddressReceived(String city) {
                // The callback can run after the activity has gone, so it checks that the activity
                // is still alive before touching views.
                if(getActivity() != null && !getActivity().isDestroyed()) {
                    // The city is stored under "key_location_city" only for the session location,
                    // not for a picked one, because setLocation assigns currentLatLng before its
                    // lookup starts.
                    if (currentLatLng == null)
                        SessionManager.getInstance().putPreference("key_location_city", city);
                    // The format string is parsed as HTML, so markup in explore_location_format
                    // styles the city name.
                    locationText.setText(Html.fromHtml(String.format(getString(R.string.explore_location_format), city)));
                }
            }
        }).execute();
    }

    private void bindViews(View view) {
        tooltipCard = view.findViewById(R.id.card_explore_tooltip);
        tooltipLayout = view.findViewById(R.id.linear_explore_tooltip);
        tooltipText = view.findViewById(R.id.text_explore_tooltip);

        locationLayout = view.findViewById(R.id.relative_explore_location_selection);
        locationText = view.findViewById(R.id.text_explore_location_selection);
        editLocationText = view.findViewById(R.id.text_explore_edit_location_selection);
        orgGrid = view.findViewById(R.id.grid_explore);
        view.findViewById(R.id.button_explore_tooltip).setOnClickListener(this);
        editLocationText.setOnClickListener(this);
        hideTooltipIfPremium();
    }

    private void hideTooltipIfPremium() {
        if(SessionManager.getInstance().isExploreTooltipShown())
            tooltipCard.setVisibility(View.GONE);
    }

    /**
     * A null location falls back to the session's current location, and the city label and the
     * host activity are both updated. onApiResult and onActivityResult also pass currentLatLng
     * itself, which reloads at the same place.
     */
    private void setLocation(LatLng location) {
        currentLatLng = location;
        if (currentLatLng == null)
            currentLatLng = SessionManager.getInstance().getCurrentLatLng();
        loadCityName(currentLatLng);
        homeCallbacks.onLocationPicked(currentLatLng);

    }

    /**
     * The adapter is built once and refilled on later result events, and is attached again when
     * the grid has been recreated with the view.
     */
    private void showOrgs(List<OrganizationsAvailable> organizations){
        if(orgAdapter == null){
            orgAdapter = new OrganizationsAdapter(organizations, this);
            orgGrid.setAdapter(orgAdapter);
            orgGrid.setExpanded(true);
        }else{
            orgAdapter.setOrganizations(organizations);
            if(orgGrid.getAdapter() != orgAdapter)
                orgGrid.setAdapter(orgAdapter);
            orgGrid.setExpanded(true);
        }
    }

    @Override
    public void onApiResult(Object result, String purpose) {
        // Purpose keys must match exactly the strings toggleFollow passes to SubscriptionManager,
        // including the trailing space in the subscribe key; any other purpose is ignored.
        switch(purpose){
            case "ORG_SUBSCRIBE ":
                // pendingOrg is cleared after use, so a later result does not open the same detail
                // screen again.
                if(pendingOrg != null){
                    openOrgDetail(pendingOrg);
                    pendingOrg = null;
                }
                // falls through: a subscribe result also shows the message and reloads
            case "ORG_UNSUBSRIBE":
                // Both purposes deliver a message string, which is shown as a toast.
                String response = (String) result;
                UiHelper.showBottomToast(getActivity(), response, false);
                // Passes the unchanged location, or the session location if none was picked, to
                // the host again after the follow change.
                setLocation(currentLatLng);
                break;
        }
    }


    private void openOrgDetail(OrganizationsAvailable organizationsAvailable) {
        Intent orgDetailIntent = new Intent(getActivity(), ExploreOrgDetailActivity.class);
        orgDetailIntent.putExtra("key_explore", organizationsAvailable);
        // Request code 676 identifies the detail screen when onActivityResult reads its result.
        startActivityForResult(orgDetailIntent, 676);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_explore_edit_location_selection:
                openLocationPicker();
                break;
            case R.id.button_explore_tooltip:
                dismissTooltip();
                break;

        }
    }

    private void openLocationPicker() {
        Intent pinLocationIntent = new Intent(getActivity(), LocationSelectionOptionsActivity.class);
        pinLocationIntent.putExtra("key_title", getString(R.string.explore_location_title));
        // Request code 2432 identifies the location picker when onActivityResult reads its result.
        startActivityForResult(pinLocationIntent, 2432);
    }

    private void dismissTooltip() {
        tooltipCard.setVisibility(View.GONE);
        // Storing the flag is what makes hideTooltipIfPremium hide the card on later views.
        SessionManager.getInstance().setExploreTooltipShown(true);
    }

    @Override
    public void onOrgSelected(OrganizationsAvailable organizationsAvailable) {
        Intent orgDetailIntent = new Intent(getActivity(), ExploreOrgDetailActivity.class);
        orgDetailIntent.putExtra("key_explore", organizationsAvailable);
        startActivityForResult(orgDetailIntent, 676);
    }


    @Override
    public void onFollowClicked(OrganizationsAvailable organizationsAvailable) {
        // An organization not yet followed gets a follow request at once. A followed organization
        // whose network type is not "Private" asks for confirmation first, and a followed
        // "Private" organization gets no action.
        if(!organizationsAvailable.getFollowStatus().equals("Following"))
            toggleFollow(organizationsAvailable);
        else if(organizationsAvailable.getFollowStatus().equals("Following") && !"Private".equals(organizationsAvailable.getNetworkType()))
            new FollowDialog(getActivity()).showFollowPrompt(this, organizationsAvailable.getOrgName(), "Following", organizationsAvailable.getOrgID());
    }


    /**
     * The request is chosen from the organization's current follow status: "Following" sends an
     * unsubscribe and anything else sends a subscribe. When FollowDialog calls this, the object
     * carries only the ID and the old status, which is all both branches read before the adapter
     * call.
     */
    @Override
    public void toggleFollow(OrganizationsAvailable organizationsAvailable) {
        showLoading();
        if(organizationsAvailable.getFollowStatus().equals("Following")){
            DeletePublicNetworkSubscription deletePublicNetworkSubscription = new DeletePublicNetworkSubscription();
            deletePublicNetworkSubscription.setOrgID(organizationsAvailable.getOrgID());
            DeletePublicNetworkSubscriptionModel deletePublicNetworkSubscriptionModel = new DeletePublicNetworkSubscriptionModel();
            deletePublicNetworkSubscriptionModel.setoDeletePublicNetworkSubscription(deletePublicNetworkSubscription);
            SubscriptionManager.getInstance().send(deletePublicNetworkSubscriptionModel, "ORG_UNSUBSRIBE");
            pendingOrg = null;
        }
        else{
            CreateUserPublicNetworkSubscription createUserPublicNetworkSubscription = new CreateUserPublicNetworkSubscription();
            createUserPublicNetworkSubscription.setOrgID(organizationsAvailable.getOrgID());
            CreateUserPublicNetworkSubscriptionModel createUserPublicNetworkSubscriptionModel = new CreateUserPublicNetworkSubscriptionModel();
            createUserPublicNetworkSubscriptionModel.setoCreatePublicNetworkSubscription(createUserPublicNetworkSubscription);
            SubscriptionManager.getInstance().send(createUserPublicNetworkSubscriptionModel, "ORG_SUBSCRIBE ");
            // Remembered so that the subscribe result in onApiResult can open this organization's
            // detail screen.
            pendingOrg = organizationsAvailable;
        }
        // The grid's follow state is toggled in the same call that sends the request, without
        // waiting for onApiResult.
        orgAdapter.toggleFollow(organizationsAvailable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detail-screen result carries an action, a location, an address and an org ID, which
        // are passed to the matching host map callback; any action not listed is ignored.
        if(requestCode == 676 && resultCode == RESULT_OK) {
            if(data != null){
                String orgAction = data.getStringExtra("key_org_action");
                LatLng latLng = data.getParcelableExtra("key_lat_lng");
                String address = data.getStringExtra("key_address");
                String orgID= data.getStringExtra("org_id");

                switch (orgAction) {
                    case "REPORT_EMERGENCY_ACTION":
                        homeCallbacks.addPin(address, latLng, "pin_drop", orgID);
                        break;
                    case "POST_TIP":
                        homeCallbacks.onMapPinClick(latLng, address);
                        break;
                    case "view_map":
                        homeCallbacks.onPinDropped(latLng, address);
                        break;

                }
            }
        }

           // A location picker result names in "key_location_type" how the location was chosen,
           // and each branch ends in setLocation.
           if(requestCode == 2432 && resultCode == RESULT_OK) {
                String selectionMode = data.getStringExtra("key_location_type");


                switch (selectionMode){
                    case "address":
                        LocationSearchResult address = data.getParcelableExtra("address");
                        // Coordinates arrive as strings and are parsed; for example, "12.5" and
                        // "77.25" become LatLng(12.5, 77.25).
                        setLocation(new LatLng(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude())));
                        break;
                    case "pin_drop":
                        setLocation((LatLng) data.getParcelableExtra("key_lat_lng"));
                        break;
                    case "current_location":
                        setLocation(SessionManager.getInstance().getCurrentLatLng());
                        break;

                }
            }else if(requestCode == 676 && resultCode == 9122)
               setLocation(currentLatLng);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the bus subscription stops results from reaching the views of a destroyed
        // layout; onViewCreated subscribes again.
        if(!subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
