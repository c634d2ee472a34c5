package in.punch.alert.ui.home;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.datamodels.NavigationModel;
import in.punch.alert.datamodels.RxBusFeedData;

import java.util.List;

/**
 * Actions the home map offers and the data it exposes. No method declares checked exceptions, so
 * each implementation must handle its own failures.
 */
public interface HomeMapCallbacks {
    void onMapClick(LatLng latLng);

    void onMapPinClick(LatLng latLng, String title);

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

    void enableLocation();

    void moveCamera();

    void updateMarkers();

    OrganisationDetailsModel getOrganisation();

    void showLoading();
}
