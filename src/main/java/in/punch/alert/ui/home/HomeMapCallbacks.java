/*
 * Lists the actions a home map screen can ask of its host: map and pin taps, choosing tips and
 * organisations, feed data, map controls and camera moves. Implementers supply the abstract
 * methods. Each default method only forwards its arguments to one abstract method, so overriding
 * that abstract method also changes what the default does.
 */
package in.punch.alert.ui.home;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.datamodels.NavigationModel;
import in.punch.alert.datamodels.RxBusFeedData;

import java.util.List;

public interface HomeMapCallbacks {
    void onMapClick(LatLng latLng);

    /**
     * The pin title is passed on as the tipType argument of onOrgSelectedFromMap.
     */
    default void onMapPinClick(LatLng latLng, String title) { onOrgSelectedFromMap(latLng, title); }

    void onTipSelected(AggregatedHomeFeedResponse response);

    void onOrgSelected(OrganisationDetailsModel model, boolean isReportEvent);

    void onNavigate(NavigationModel model);

    void addPin(String id, LatLng latLng, String address, String name);

    void setMapControls(boolean myLocationEnabled, boolean compassEnabled, boolean mapControlsEnabled);

    void onLocationPicked(LatLng latLng);

    void onPinDropped(LatLng latLng, String address);

    void selectTab(int position);

    List<AggregatedHomeFeedResponse> getFeedItems(RxBusFeedData.FEED_TYPE feedType);

    void refreshFeed();

    void setMapMode(int mode);

    void refreshMap();

    void zoomToUser();

    void hideInfo();

    void clearMap();

    /**
     * Runs resetFilters, as resetSelectedOrganisation's default does, so overriding resetFilters
     * changes both.
     */
    default void enableLocation() { resetFilters(); }

    default void moveCamera() { onGetDirection(); }

    void updateMarkers();

    OrganisationDetailsModel getOrganisation();

    void showLoading();

    void onOrgSelectedFromMap(LatLng latLng, String tipType);

    void resetFilters();

    void onGetDirection();

    // The names HomeMapFragment calls these actions by.
    default void loadEmergencies() { clearMap(); }

    default void loadTips() { zoomToUser(); }

    default void loadAnnouncements() { refreshFeed(); }

    default void loadIpaws() { refreshMap(); }

    default void loadExplore(LatLng latLng) { onLocationPicked(latLng); }

    /**
     * The three flags go to setMapControls by position: clearFilters as myLocationEnabled, reload
     * as compassEnabled, keepProgress as mapControlsEnabled.
     */
    default void refreshFeeds(boolean clearFilters, boolean reload, boolean keepProgress) { setMapControls(clearFilters, reload, keepProgress); }

    default List<AggregatedHomeFeedResponse> getFeedData(RxBusFeedData.FEED_TYPE feedType) { return getFeedItems(feedType); }

    default OrganisationDetailsModel getSelectedOrganisation() { return getOrganisation(); }

    default void resetSelectedOrganisation() { resetFilters(); }

    default void resetFeedLocation() { refreshMap(); }

    default void collapseBottomSheet() { hideInfo(); }

    default void openEmergencyDetail(AggregatedHomeFeedResponse response) { onTipSelected(response); }

    /**
     * isFromLocationFilter is passed on as the isReportEvent argument of onOrgSelected.
     */
    default void selectOrganisation(OrganisationDetailsModel model, boolean isFromLocationFilter) { onOrgSelected(model, isFromLocationFilter); }

    default void onLocationSelected(LatLng latLng) { onMapClick(latLng); }
}
