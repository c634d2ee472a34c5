/*
 * Lets the user choose an emergency location on a map and returns it as the activity result.
 * onCreate builds the location request and API client before the map, because onMapReady connects
 * the client. Connecting leads to a location request, and the first fix stops updates, centres the
 * map and adds a red current-location marker whose address is reverse-geocoded. A long press or a
 * search result drops a pin and fills the info window. The window's button calls onLocationPicked,
 * which sets the result extras and finishes the activity.
 */
package in.punch.alert.ui.activeemergency.emergencylocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.punch.alert.R;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.ui.home.MapWrapperLayout;
import in.punch.alert.ui.location.AddressFetchTask;
import in.punch.alert.ui.location.AddressResultListener;
import in.punch.alert.ui.location.LocationSelectListener2;
import in.punch.alert.ui.location.SearchLocationFragment;

public class EmergencyLocationMapActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, LocationPickListener, AddressResultListener,
        LocationSelectListener2 {

    private Toolbar toolbar;
    private String title;
    private RelativeLayout searchLayout;
    private TextView addressView;
    private MapWrapperLayout mapWrapper;
    private GoogleMap googleMap;
    private EmergencyInfoWindowAdapter infoWindowAdapter;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private float zoomLevel = 15f;
    private LatLng currentLatLng;

    private Marker currentMarker;
    private Marker droppedMarker;

    private MapView mapView;
    private Handler handler;
    private Runnable marqueeRunnable;
    /**
     * Address of the current location. It stays null until the reverse geocode returns, and a tap
     * on the current marker shows it.
     */
    private String lastAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_location_map);

        // Order matters here. The title must be read before setupToolbar, and setupViews must run
        // before initMap because onMapReady uses mapWrapper.
        readTitleFromIntent();
        createLocationRequest();
        buildApiClient();
        setupToolbar();
        setupViews();
        initMap(savedInstanceState);
    }

    private void readTitleFromIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("key_title");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its lifecycle calls forwarded from the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void requestLocationUpdates() {
        // If neither permission is granted, this returns without a request, so no fix arrives and
        // no current marker is drawn.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    private void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .build();
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Only the first fix is used, because onLocationChanged removes updates at once.
        locationRequest.setInterval(6000L);
        locationRequest.setFastestInterval(6000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        // googleMap stays null until this callback runs, so all map listeners and the adapter are
        // set up here.
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                EmergencyLocationMapActivity.this.googleMap = googleMap;
                EmergencyLocationMapActivity.this.googleMap.setOnMapLongClickListener((GoogleMap.OnMapLongClickListener) EmergencyLocationMapActivity.this);
                EmergencyLocationMapActivity.this.googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) EmergencyLocationMapActivity.this);
                EmergencyLocationMapActivity.this.googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) EmergencyLocationMapActivity.this);

                // For example, 50 dp at density 2.0 gives 100 px.
                EmergencyLocationMapActivity.this.mapWrapper.attachMap(EmergencyLocationMapActivity.this.googleMap, dpToPx(EmergencyLocationMapActivity.this, 50));
                infoWindowAdapter = new EmergencyInfoWindowAdapter(mapWrapper, EmergencyLocationMapActivity.this, EmergencyLocationMapActivity.this);
                EmergencyLocationMapActivity.this.googleMap.setInfoWindowAdapter(infoWindowAdapter);

                UiSettings uiSettings = EmergencyLocationMapActivity.this.googleMap.getUiSettings();
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
                // Connects only once the map exists, so updateCurrentLocation never sees a null
                // googleMap.
                apiClient.connect();
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_generic);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            if (title == null) {
                getSupportActionBar().setTitle("Emergency Location");
            } else {
                getSupportActionBar().setTitle(title);
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupViews() {
        searchLayout = findViewById(R.id.rl_location_search);
        findViewById(R.id.im_go_to_current_location).setOnClickListener(this);
        addressView = findViewById(R.id.tv_location_address);
        mapWrapper = findViewById(R.id.home_layout);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press stops the marquee and clears the text. It then pans and rebuilds the window
        // as type 11, adds the pin, and fetches the address; onAddressFetched shows the window.
        stopAddressMarquee();
        addressView.setText("");
        moveCameraTo(latLng);
        placeDroppedPin(latLng);
        reverseGeocode(latLng);
    }

    private void reverseGeocode(LatLng latLng) {
        new AddressFetchTask(this, latLng, this).execute();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tap on the current marker removes any dropped pin and shows lastAddress. A tap on any
        // other marker reuses whatever the adapter already holds.
        if (currentMarker != null && currentMarker.equals(marker)) {
            if (droppedMarker != null) {
                droppedMarker.remove();
            }
            infoWindowAdapter.buildInfoView(12);
            infoWindowAdapter.setAddress(lastAddress, marker.getPosition());
        }

        marker.showInfoWindow();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(offsetForInfoWindow(marker.getPosition()));
        googleMap.animateCamera(cameraUpdate);

        // Returning true consumes the event, so the map skips its default centring; the window is
        // shown and the camera offset above instead.
        return true;
    }

    // Shifts the point up by a third of the map height so the info window stays in view.
    private LatLng offsetForInfoWindow(LatLng center) {
        // For example, with a map height of 900 px the target point moves 300 px up, so the marker
        // sits 300 px below the centre and its window fits above it.
        int height = mapWrapper.getHeight();
        Projection projection = googleMap.getProjection();
        Point point = projection.toScreenLocation(new LatLng(center.latitude, center.longitude));
        int x = point.x;
        int y = point.y - (height / 3);
        return projection.fromScreenLocation(new Point(x, y));
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // A plain tap discards the dropped pin and its address.
        if (droppedMarker != null) {
            droppedMarker.remove();
        }
        addressView.setText("");
    }

    @Override
    public void onLocationPicked(String address, LatLng latLng) {
        // The caller reads "key_location_type", "key_address" and "key_lat_lng"; the LatLng is
        // passed as a Parcelable.
        Intent result = new Intent();
        result.putExtra("key_location_type", "pin_drop");
        result.putExtra("key_address", address);
        result.putExtra("key_lat_lng", latLng);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Updates stop after one fix, so the current marker reflects a single reading.
        stopLocationUpdates();
        updateCurrentLocation();
    }

    private void updateCurrentLocation() {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, zoomLevel));
        // The marker is created once, and later calls leave it where it was first placed.
        if (currentMarker == null) {
            currentMarker = googleMap.addMarker(new MarkerOptions()
                    .position(currentLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.dot_red)));
        }

        if (droppedMarker != null) {
            droppedMarker.remove();
        }

        new AddressFetchTask(this, currentLatLng, new AddressResultListener() {
            @Override
            public void onAddressFetched(String address) {
                // Skips the UI update if the activity was destroyed while the lookup ran.
                if (!isDestroyed() && !isDestroyed()) {
                    addressView.setText(address);
                    showAddressMarquee();
                    lastAddress = address;
                }
            }
        }).execute();
    }

    private void showAddressMarquee() {
        if (handler == null)
            handler = new Handler();
        // Each call posts a new runnable after 5000 ms. Selecting the TextView starts its marquee
        // scroll, and stopAddressMarquee cancels only the most recent runnable.
        marqueeRunnable = new Runnable() {
            @Override
            public void run() {
                if (addressView != null) {
                    addressView.setSelected(true);
                }
            }
        };
        handler.postDelayed(marqueeRunnable, 5000);
    }

    private void stopAddressMarquee() {
        addressView.setSelected(false);
        if (handler != null && marqueeRunnable != null) {
            handler.removeCallbacks(marqueeRunnable);
        }
    }

    private void showSearchScreen() {
        SearchLocationFragment fragment = new SearchLocationFragment();
        // The fragment is added over the content view and put on the back stack, so Back removes
        // it; a chosen place arrives through onLocationSelected.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void placeDroppedPin(LatLng latLng) {
        droppedMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.dropped_pin)));
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 50 dp at density
        // 2.625 gives 131.25 + 0.5, which becomes 131.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 restarts the marquee.
        if (requestCode == 101)
            showAddressMarquee();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void moveCameraTo(LatLng latLng) {
        // The pan is offset so the window clears the top of the map.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(offsetForInfoWindow(latLng));
        googleMap.animateCamera(cameraUpdate);
        // This removes the existing pin and rebuilds the view for type 11, so it must run before
        // placeDroppedPin; otherwise the new pin would be removed.
        if (droppedMarker != null) {
            droppedMarker.remove();
        }
        infoWindowAdapter.buildInfoView(11);
    }

    @Override
    public void onAddressFetched(String s) {
        if (!isDestroyed()) {
            // droppedMarker was set by placeDroppedPin before the lookup started.
            infoWindowAdapter.setAddress(s, droppedMarker.getPosition());
            droppedMarker.showInfoWindow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_go_to_current_location:
                // Without a fix or a map, the tap only stops the marquee.
                if (currentLatLng != null && googleMap != null) {
                    updateCurrentLocation();
                }
                stopAddressMarquee();
                break;
            case R.id.rl_location_search:
                showSearchScreen();
                stopAddressMarquee();
                break;
            default:break;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onResult(Object o, String s) {

    }

    @Override
    protected void onDestroy() {
        // The client is disconnected only if it connected, which happens after the map is ready.
        mapView.onDestroy();
        super.onDestroy();
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onLocationSelected(LocationSearchResult result) {
        showAddressMarquee();
        if (result != null) {
            String address = result.getPlaceAddress();
            addressView.setText(address);
            // The coordinates arrive as strings, and a non-numeric value makes Double.parseDouble
            // throw NumberFormatException.
            LatLng latLng = new LatLng(Double.parseDouble(result.getLatitude()),
                    Double.parseDouble(result.getLongitude()));
            moveCameraTo(latLng);
            placeDroppedPin(latLng);
            // The address is set after moveCameraTo rebuilt the view, so the pin's window shows it
            // when tapped.
            infoWindowAdapter.setAddress(address, latLng);
        }
    }
}
