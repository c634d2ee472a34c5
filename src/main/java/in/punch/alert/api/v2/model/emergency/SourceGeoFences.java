/*
 * Holds a list of LatLng points and implements Parcelable so instances can cross Android Parcel
 * boundaries. writeToParcel writes the list with writeTypedList, and the Parcel constructor reads
 * it back with createTypedArrayList. Any field added later must be written and read in the same
 * order in both places.
 */
package in.punch.alert.api.v2.model.emergency;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SourceGeoFences implements Parcelable {
    public static final Creator<SourceGeoFences> CREATOR = new Creator<SourceGeoFences>() {
        @Override
        public SourceGeoFences createFromParcel(Parcel in) {
            return new SourceGeoFences(in);
        }

        @Override
        public SourceGeoFences[] newArray(int size) {
            return new SourceGeoFences[size];
        }
    };
    private List<LatLng> geoFence;

    protected SourceGeoFences(Parcel in) {
        // A null list written by writeTypedList reads back as null, so getGeoFence can return null
        // after unparceling.
        geoFence = in.createTypedArrayList(LatLng.CREATOR);
    }

    public SourceGeoFences() {
    }

    public List<LatLng> getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(List<LatLng> geoFence) {
        this.geoFence = geoFence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(geoFence);
    }
}
