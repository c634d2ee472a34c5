/*
 * Declares the callbacks a home map screen uses to report actions on a map marker: posting a tip
 * at a position, viewing the feed there, opening tip, announcement or IPAWS details, emergency
 * info, and adding or removing a favorite. Every method receives the Marker involved, so the
 * implementer can tell which pin triggered the action.
 */
package in.punch.alert.ui.home;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.datamodels.LocationSearchResult;

public interface HomeMapCallback {
    void onPostTip(LatLng latLng, Marker marker, String title);

    void onViewFeedAt(LatLng latLng, Marker marker, boolean selected);

    void onTipDetailsClicked(AggregatedHomeFeedResponse alert, Marker marker);

    void onAddToFavorites(LocationSearchResult searchResult, Marker marker);

    void onEmergencyInfoClicked(String address, Marker marker);

    void onAnnouncementDetailsClicked(AggregatedHomeFeedResponse alert, Marker marker);

    void onRemoveFromFavorites(LocationSearchResult searchResult, Marker marker);

    void onIpawsDetailsClicked(AggregatedHomeFeedResponse alert, Marker marker);
}
