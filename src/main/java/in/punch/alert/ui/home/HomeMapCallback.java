package in.punch.alert.ui.home;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.f;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.datamodels.LocationSearchResult;

/**
 * Callbacks that show, hide, select or refresh map markers for a location, an alert, a search
 * result or an address.
 */
public interface HomeMapCallback {
    void showLocationMarker(LatLng latLng, f marker, String title);

    void setMarkerSelected(LatLng latLng, f marker, boolean selected);

    void showAlertMarker(AggregatedHomeFeedResponse alert, f marker);

    void showSearchResultMarker(LocationSearchResult searchResult, f marker);

    void showAddressMarker(String address, f marker);

    void hideAlertMarker(AggregatedHomeFeedResponse alert, f marker);

    void hideSearchResultMarker(LocationSearchResult searchResult, f marker);

    void updateAlertMarker(AggregatedHomeFeedResponse alert, f marker);
}
