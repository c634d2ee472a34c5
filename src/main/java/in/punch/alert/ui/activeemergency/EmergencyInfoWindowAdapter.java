/*
 * Supplies the info-window view for markers on an emergency map. The caller first stores the
 * address or user details, then calls one of the two inflate methods to build infoView.
 * getInfoContents later returns that prebuilt view for whichever marker is tapped, adding the
 * marker's bitmap tag and tap handlers that forward to EmergencyMapListener. Inflation copies the
 * stored text at that moment, so setAddress or setUserInfo must run before the matching inflate
 * call.
 */
package in.punch.alert.ui.activeemergency;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.ui.home.MapWrapperLayout;
import in.punch.alert.ui.home.ViewTapListener;
import in.punch.alert.util.RoundedImageView;

public class EmergencyInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    private final Context context;
    public static int emergencyLayout = 1;
    public static int userLocationLayout = 0;

    private View infoView;
    private EmergencyMapListener listener;
    private TextView addressView;

    private String address;
    private MapWrapperLayout mapWrapper;

    private String userName;
    private String userId;
    private String userRole;


    EmergencyInfoWindowAdapter(Context context, EmergencyMapListener listener, MapWrapperLayout mapWrapper){
        this.context = context;
        this.listener = listener;
        this.mapWrapper = mapWrapper;
    }

    public void setMapWrapper(MapWrapperLayout wrapper){
        this.mapWrapper = wrapper;
    }

    /**
     * Returning null keeps the map's default window frame and makes the map call getInfoContents
     * for the inner view.
     */
    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {

        return null;
    }

    @Override
    public View getInfoContents(final com.google.android.gms.maps.model.Marker marker) {

        // infoView must already be built by inflateEmergencyView or inflateUserLocationView; the
        // marker and that view are passed to the wrapper layout before the handlers are attached.
        mapWrapper.setMarkerInfo(marker, infoView);

        View directionsBtn = infoView.findViewById(R.id.bt_go_to_direction);


        RoundedImageView imageView = (RoundedImageView)infoView.findViewById(R.id.iv_emergency_logo);
        // The marker tag is expected to be a Bitmap or null; null keeps the image set during
        // inflation.
        Bitmap icon = (Bitmap) marker.getTag();
        if(imageView != null){
            if(icon != null) imageView.setImageBitmap(icon);
        }

        directionsBtn.setOnTouchListener(new ViewTapListener(directionsBtn){
            @Override
            protected void onTapReleased(View v) {
                listener.onDirectionsRequested(marker);
            }
        });
        View user = infoView.findViewById(R.id.parent_user);

        if(user != null){

            // userId, userName and userRole are read at tap time, so they reflect the latest
            // setUserInfo call rather than the one used when the view was inflated.
            user.setOnTouchListener(new ViewTapListener(user){
                @Override
                protected void onTapReleased(View v) {
                    listener.onUserSelected(userId, userName, userRole);
                }
            });

            user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        return infoView;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public void setUserInfo(String userName, String id, String role){
        this.userName = userName;
        this.userId = id;
        this.userRole = role;
    }

    /**
     * Builds the emergency layout with the app logo, a fixed title and the address stored by
     * setAddress; a null address leaves the text empty.
     */
    public void inflateEmergencyView(){


        infoView = LayoutInflater.from(context).inflate(R.layout.item_info_window_emergency_map, null);

        ImageView imageView = (RoundedImageView)infoView.findViewById(R.id.iv_emergency_logo);
        TextView tvEmergency = (TextView)infoView.findViewById(R.id.tv_emergency_user_name);
        addressView = (TextView)infoView.findViewById(R.id.tv_location_address);

        imageView.setImageResource(R.drawable.logo);
        tvEmergency.setText("Emergency location");
        addressView.setText(address);
        addressView.setVisibility(View.VISIBLE);

    }


    /**
     * Builds the user-location layout. The placeholder image is replaced asynchronously by Glide
     * with the picture fetched for userId, and the name and role come from setUserInfo. The
     * profile icon is shown only when viewProfile is true.
     */
    public void inflateUserLocationView(boolean viewProfile){

        infoView = LayoutInflater.from(context).inflate(R.layout.item_info_window_emergency_map_user_locations, null);

        ImageView imageView = (RoundedImageView)infoView.findViewById(R.id.iv_emergency_logo);
        TextView tvEmergency = (TextView)infoView.findViewById(R.id.tv_emergency_user_name);
        TextView role = (TextView)infoView.findViewById(R.id.tv_user_role);

        ImageView goToUserProfile = (ImageView) infoView.findViewById(R.id.iv_open_user_profile);

        imageView.setImageResource(R.drawable.place_holder_image);

        Glide.with(context).asBitmap().load("https://portal.example/_handlers/ShowUserImage.ashx?id=" + userId).into(imageView);


        role.setVisibility(View.VISIBLE);

        tvEmergency.setText(userName);
        role.setText(userRole);

        if(!viewProfile){
            goToUserProfile.setVisibility(View.GONE);
        }else{
            goToUserProfile.setVisibility(View.VISIBLE);
        }
    }
}
