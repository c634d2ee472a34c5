/*
 * Displays an IPAWS alert on a Google map. The alert item arrives as a Serializable Intent extra,
 * and the MapView is created and fed the activity's lifecycle events. Once the map is ready, it
 * fetches the alert's GeoJSON from the URL stored on the item and draws it as a styled polygon
 * layer. In the same callback it centres the camera on the item's coordinate string and drops a
 * pink marker at the session's current position. The googleMap field is set only inside
 * onMapReady, so loading and drawing run from that callback or later.
 */
package in.punch.alert.ui.ipaws;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.service.UrlService;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.logging.Logger;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.googlegeofences.geojson.GeoJsonLayer;
import in.punch.alert.util.googlegeofences.geojson.GeoJsonPolygonStyle;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IPawsMapActivity extends BaseActivity implements View.OnClickListener {

    private GoogleMap googleMap;
    private MapView mapView;
    private AggregatedHomeFeedResponse response;
    /**
     * Camera zoom used when centring on the alert coordinates.
     */
    private float zoomLevel = 9.0f;

    public static Intent newIntent(Context context, AggregatedHomeFeedResponse response) {
        Intent intent = new Intent(context, IPawsMapActivity.class);
        intent.putExtra("IPAWS_DATA", response);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipaws_map);
        readIntentExtras();
        // The MapView gets onCreate with the saved state before any other forwarded lifecycle
        // call. bindViews comes after readIntentExtras, so the header can be filled from the
        // extra.
        initMap(savedInstanceState);
        bindViews();
    }

    /**
     * MapView needs each activity lifecycle callback forwarded to it; these overrides do that for
     * pause, resume, start, stop, destroy and low memory.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before the activity's own destroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    private void bindViews() {
        View backButton = findViewById(R.id.iv_back);
        View viewOnMap = findViewById(R.id.iv_map);

        backButton.setOnClickListener(this);
        // The map button is hidden here and left without a listener, so only the back button
        // responds.
        viewOnMap.setVisibility(View.GONE);

        TextView tvIPawsName = (TextView) findViewById(R.id.tv_ipaws_name);
        ImageView ivIPawsLogo = (ImageView) findViewById(R.id.iv_ipaws_logo);

        if (response != null) {
            tvIPawsName.setText(String.format("%s ALERT", response.getCategoryName()));
            ivIPawsLogo.setImageResource(R.drawable.ic_weather_banner_icon);
        }
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        // The map arrives asynchronously. The GoogleMap is stored first, so the null check in
        // loadGeoJson passes and showAlertLocation can use it.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                IPawsMapActivity.this.googleMap = googleMap;
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                UiSettings settings = googleMap.getUiSettings();
                settings.setMapToolbarEnabled(false);
                settings.setCompassEnabled(false);
                settings.setMyLocationButtonEnabled(false);
                loadGeoJson(response);
                showAlertLocation();
            }
        });
    }

    private void showAlertLocation() {
        if (response == null) {
            return;
        }
        // The coordinates are expected as one lat,lng string. For example, 12.5,77.1 splits into
        // two parts and moves the camera to latitude 12.5, longitude 77.1 at zoom 9. Any other
        // part count leaves the camera where it is. Parts that are not numbers make parseDouble
        // throw NumberFormatException, which is not caught here.
        String[] parts = null;
        if (response.getCoords() != null) {
            parts = response.getCoords().split(",");
        }
        if (parts != null && parts.length == 2) {
            LatLng latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
        // Marks the session's current position, whether or not the alert coordinates parsed.
        googleMap.addMarker(new MarkerOptions().position(SessionManager.getInstance().
                getCurrentLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pink_marker)));
    }

    /**
     * Parses the GeoJSON text, adds it to the map as a layer, and sets the layer's default polygon
     * style to the app's fill and stroke colours with a stroke width of 2. A null string draws
     * nothing. Malformed JSON or any layer error is caught and only logged at debug level, so the
     * map shows no polygon.
     */
    private void drawGeoJsonPolygon(String geo) {
        if (geo == null) {
            return;
        }

        try {
            JSONObject geoData = new JSONObject(geo);
            GeoJsonLayer layer = new GeoJsonLayer(googleMap, geoData);
            layer.addLayerToMap();

            GeoJsonPolygonStyle polyStyle = layer.getDefaultPolygonStyle();
            polyStyle.setFillColor(ContextCompat.getColor(IPawsMapActivity.this, R.color.polygon_fill));
            polyStyle.setStrokeColor(ContextCompat.getColor(IPawsMapActivity.this, R.color.polygon_stroke));
            polyStyle.setStrokeWidth(2.0f);

        } catch (Exception e) {
            Logger.getInstance().debug("TAG", "IPAWS POLYGON FAILURE");
        }
    }

    private void readIntentExtras() {
        response = (AggregatedHomeFeedResponse) getIntent()
                .getSerializableExtra("IPAWS_DATA");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onResult(Object object, String tag) {

    }

    /**
     * Fetches the GeoJSON from the URL stored on the item by splitting it into a Retrofit base URL
     * and a relative segment. For a URI with path /geo/a.json and query id=7, the base is scheme
     * plus authority and the segment is /geo/a.json?id=7; without a query the segment is just the
     * path. Nothing happens until the map exists or when the item has no GeoJSON URL. The progress
     * indicator is hidden on both success and failure.
     */
    private void loadGeoJson(AggregatedHomeFeedResponse response) {
        if (googleMap == null) {
            return;
        }

        if (response != null && response.getGeoJson() != null) {
            Uri uri = Uri.parse(response.getGeoJson());
            if (uri == null)
                return;
            showProgress();

            String baseUrl = uri.getScheme() + "://" + uri.getAuthority();
            String segment = uri.getQuery() != null ? uri.getPath() + '?' + uri.getQuery() : uri.getPath();

            UrlService urlService = ApiClientFactory.createClient(baseUrl).create(UrlService.class);
            Call<Object> stateResponse = urlService.getFromUrl(segment);
            stateResponse.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    hideProgress();
                    Gson gson = new Gson();
                    // The body arrives as a generic Object, so Gson serialises it back to JSON
                    // text for the GeoJSON parser. A missing body is only logged to Crashlytics.
                    String json = response.body() != null ? gson.toJson(response.body()) : null;
                    if (json != null) {
                        drawGeoJsonPolygon(json);
                    } else {
                        Crashlytics.log("IPAWS GEO JSON FAILURE");
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    hideProgress();
                    Crashlytics.log("IPAWS GEO JSON FAILURE");
                }
            });
        }
    }
}
