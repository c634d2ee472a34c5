package in.punch.alert.ui.home;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.datamodels.LocationSearchResult;

/**
 * Callbacks that show, hide, select or refresh map markers for a location, an alert, a search
 * result or an address.
 */
public interface HomeMapCallback {
    void showLocationMarker(LatLng latLng, Marker marker, String title);

    void setMarkerSelected(LatLng latLng, Marker marker, boolean selected);

    void showAlertMarker(AggregatedHomeFeedResponse alert, Marker marker);

    void showSearchResultMarker(LocationSearchResult searchResult, Marker marker);

    void showAddressMarker(String address, Marker marker);

    void hideAlertMarker(AggregatedHomeFeedResponse alert, Marker marker);

    void hideSearchResultMarker(LocationSearchResult searchResult, Marker marker);

    void updateAlertMarker(AggregatedHomeFeedResponse alert, Marker marker);
}
