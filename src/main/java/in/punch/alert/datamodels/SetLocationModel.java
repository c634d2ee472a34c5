package in.punch.alert.datamodels;

import com.google.android.gms.maps.model.LatLng;

/**
 * A location the user chose, with its address, for the home map to move to.
 */
public class SetLocationModel {

    private LatLng latLng;
    private String address;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
