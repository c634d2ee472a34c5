/*
 * Supplies the body of a map marker's info window, holding a pin-type label, an address and a "use
 * location" button. The activity must call buildInfoView and then setAddress before the window is
 * shown. getInfoContents fills the address and registers the view with the map wrapper. A released
 * tap on the button passes the stored address and LatLng to the LocationPickListener.
 */
package in.punch.alert.ui.activeemergency.emergencylocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import in.punch.alert.R;
import in.punch.alert.ui.home.MapWrapperLayout;
import in.punch.alert.ui.home.ViewTapListener;

public class EmergencyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;
    private MapWrapperLayout mapWrapper;
    private TextView addressView;
    private Button useLocationButton;
    private View infoView;
    private Marker marker;
    private LocationPickListener pickListener;
    /**
     * Stays empty until setAddress is called, so a window shown before then has a blank address.
     */
    private String address = "";
    private LatLng location;


    public EmergencyInfoWindowAdapter(MapWrapperLayout mapWrapper, LocationPickListener pickListener, Context context) {
        this.context = context;
        this.mapWrapper = mapWrapper;
        this.pickListener = pickListener;
    }

    public void setAddress(String address, LatLng location) {
        this.address = address;
        this.location = location;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default frame and ask getInfoContents for the
        // inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        this.marker = marker;
        // addressView exists only after buildInfoView, so that method must run first.
        addressView.setText(address);
        mapWrapper.setMarkerInfo(marker, infoView);
        return infoView;
    }

    /**
     * Inflates a fresh view on each call. Type 11 labels a dropped pin, type 12 labels the current
     * location, and any other value keeps the layout's text.
     */
    public void buildInfoView(int type) {
        infoView = LayoutInflater.from(context).inflate(R.layout.item_info_window_emergency_location_map, null);
        TextView tvPinType = infoView.findViewById(R.id.tv_pin_type);

        if (type == 11){
            tvPinType.setText("Dropped pin Location");
        }else if (type == 12){
            tvPinType.setText("Your current location");
        }

        addressView = infoView.findViewById(R.id.tv_location_address);
        useLocationButton = infoView.findViewById(R.id.bt_use_location);
        useLocationButton.setOnTouchListener(new ViewTapListener(useLocationButton) {

            @Override
            protected void onTapReleased(View v) {
                // Reads the fields at tap time, so a later setAddress changes what is reported.
                pickListener.onLocationPicked(address, location);
            }
        });
    }

}
