/*
 * Shows an emergency on a Google map and the checked-in users around it. onCreate reads the intent
 * extras and waits for the map. When the map is ready it wires up the info windows and marker
 * clicks, draws the fences, places the emergency marker and only then asks for the user locations.
 * onApiResult keeps those locations, builds the role pins row and places a marker for every user;
 * picking a pin redraws the markers for that role. userMarkers links each live marker to its user,
 * for showing info windows and for clearing the markers. The activity passes its lifecycle calls
 * on to the MapView.
 */
package in.punch.alert.ui.activeemergency;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.CompanyUserLocation;
import in.punch.alert.api.v2.model.emergency.SourceGeoFences;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.Geofence;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.presenter.NetworkPresenter;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.GeofenceModel;
import in.punch.alert.ui.home.MapWrapperLayout;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.googlegeofences.geojson.GeoJsonLayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map of one emergency: its location, its organisation's geofences and where the users who
 * checked in are. The pins row filters the users by role; a user's info window opens their
 * profile.
 */
public class EmergencyMapActivity extends ActiveEmergencyBaseActivity implements EmergencyMapListener, EmergencyItemListener {

    /**
     * Tag of the user-location request. onApiResult drops results that arrive under any other tag.
     */
    private static final String USER_LOCATIONS = "EMERGENCY_USER_LOCATIONS";

    private MapView mapView;
    private MapWrapperLayout mapWrapper;
    private GoogleMap googleMap;
    private EmergencyInfoWindowAdapter infoWindowAdapter;
    private RecyclerView pinsView;

    private GeofenceModel allFences;
    private LatLng emergencyLocation;
    /**
     * User id taken from the intent. When the locations arrive, the camera moves to this user's
     * marker and opens its info window.
     */
    private String focusUserId;
    private Marker emergencyMarker;
    /**
     * Empty until onApiResult fills it, so showPins and onItemSelected have nothing to loop over
     * before then.
     */
    private CompanyUserLocation[] userLocations = new CompanyUserLocation[0];
    /**
     * Insertion-ordered map from each user marker on the map to its location. showInfo looks up a
     * clicked marker here. onItemSelected removes every marker in it before adding new ones, so
     * markers from one filter do not pile onto another.
     */
    private final Map<Marker, CompanyUserLocation> userMarkers = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_map);
        readIntentExtras();
        setupToolbar();
        pinsView = (RecyclerView) findViewById(R.id.rv_user_locations);
        pinsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mapWrapper = (MapWrapperLayout) findViewById(R.id.map_wrapper);
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs its own onCreate with the saved state. The later lifecycle methods pass on
        // resume, pause, destroy and low memory in the same way.
        mapView.onCreate(savedInstanceState);
        // The map arrives asynchronously and googleMap stays null until then. The drawing and the
        // location request start inside the callback for that reason.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                mapWrapper.attachMap(map, 0);
                infoWindowAdapter = new EmergencyInfoWindowAdapter(EmergencyMapActivity.this, EmergencyMapActivity.this, mapWrapper);
                map.setInfoWindowAdapter(infoWindowAdapter);
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        showInfo(marker);
                        // Returning true consumes the click, so the map skips its default handling
                        // and showInfo decides which info window to show.
                        return true;
                    }
                });
                drawFences();
                showEmergency();
                // The location request starts only after the map is ready, because onApiResult
                // adds markers to googleMap.
                new NetworkPresenter(EmergencyMapActivity.this).loadNetworkSubscription(orgId, emergencyId, USER_LOCATIONS);
            }
        });
    }

    private void readIntentExtras() {
        // These extras may be absent. drawFences and showEmergency check for null and skip their
        // work.
        allFences = getIntent().getParcelableExtra("all_fences");
        emergencyLocation = getIntent().getParcelableExtra("emergency_location");
        emergencyId = getIntent().getStringExtra("emergency_id");
        orgId = getIntent().getStringExtra("org_id");
        focusUserId = getIntent().getStringExtra(AppConstants.USER_ID_KEY);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_generic));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.emergency_map_title);
        }
    }

    /**
     * The fences handed in; without them, those of the organisation in the cached explore result.
     */
    private void drawFences() {
        // Fences passed in the intent come first. A fence with no vertex list is skipped, and each
        // of the others becomes one polygon.
        if (allFences != null && allFences.getAllEmergencyGeoFenceVertices() != null) {
            for (SourceGeoFences fence : allFences.getAllEmergencyGeoFenceVertices()) {
                if (fence.getGeoFence() == null) {
                    continue;
                }
                PolygonOptions polygon = new PolygonOptions()
                        .strokeColor(getResources().getColor(R.color.polygon_stroke))
                        .fillColor(getResources().getColor(R.color.polygon_fill))
                        .strokeWidth(2.0f);
                for (LatLng point : fence.getGeoFence()) {
                    polygon.add(point);
                }
                googleMap.addPolygon(polygon);
            }
            // Returning here keeps the cached fences off the map when fences were passed in.
            return;
        }
        // Fallback: the organisations cached as a JSON string in the session. When that preference
        // is missing or empty, no fences are drawn.
        String orgs = SessionManager.getInstance().getPreference("key_orgs", "");
        if (orgs.isEmpty()) {
            return;
        }
        ExploreResultBaseResponseObject explore = new Gson().fromJson(orgs, ExploreResultBaseResponseObject.class);
        if (explore == null || explore.getOrganizationsAvailable() == null) {
            return;
        }
        for (OrganizationsAvailable org : explore.getOrganizationsAvailable()) {
            // Only the organisation whose id matches orgId has its geofences drawn.
            if (org.getOrgID() == null || !org.getOrgID().equals(orgId) || org.getGeofences() == null) {
                continue;
            }
            for (Geofence geofence : org.getGeofences()) {
                try {
                    GeoJsonLayer layer = new GeoJsonLayer(googleMap, new JSONObject(geofence.getGeoJSON()));
                    layer.addLayerToMap();
                    // The style is changed on the layer's default polygon style after the layer
                    // has been added.
                    layer.getDefaultPolygonStyle().setFillColor(getResources().getColor(R.color.polygon_fill));
                    layer.getDefaultPolygonStyle().setStrokeColor(getResources().getColor(R.color.polygon_stroke));
                    layer.getDefaultPolygonStyle().setStrokeWidth(2.0f);
                } catch (Exception e) {
                    // A fence that is not GeoJSON is left off the map.
                }
            }
        }
    }

    private void showEmergency() {
        if (emergencyLocation == null) {
            return;
        }
        // The reference lets showInfo tell the emergency marker apart from the user markers.
        emergencyMarker = googleMap.addMarker(new MarkerOptions().position(emergencyLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dot_red)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(emergencyLocation, 16));
    }

    private void showInfo(Marker marker) {
        // The emergency marker gets a fixed location label. Any other marker must be in
        // userMarkers; a marker that is not found gets no info window.
        if (marker.equals(emergencyMarker)) {
            infoWindowAdapter.setAddress(getString(R.string.emergency_map_location));
            infoWindowAdapter.inflateEmergencyView();
        } else {
            CompanyUserLocation location = userMarkers.get(marker);
            if (location == null) {
                return;
            }
            infoWindowAdapter.setUserInfo(location.FullName, location.UserID, location.Role);
            infoWindowAdapter.inflateUserLocationView(true);
        }
        marker.showInfoWindow();
    }

    @Override
    public void onApiResult(Object result, String tag) {
        // Results under another tag, or of another type, leave the map unchanged.
        if (!USER_LOCATIONS.equals(tag) || !(result instanceof CompanyUserLocation[])) {
            return;
        }
        userLocations = (CompanyUserLocation[]) result;
        // The role row is rebuilt and the "All" filter is applied, which replaces the markers from
        // any earlier result.
        showPins();
        onItemSelected("All");
        // Every marker whose user matches focusUserId moves the camera to zoom 17 and opens its
        // info window. If several match, the last one in insertion order ends up on screen.
        for (Map.Entry<Marker, CompanyUserLocation> entry : userMarkers.entrySet()) {
            if (entry.getValue().UserID != null && entry.getValue().UserID.equals(focusUserId)) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(entry.getKey().getPosition(), 17));
                showInfo(entry.getKey());
            }
        }
    }

    /**
     * One pin per role that has users, after "All".
     */
    private void showPins() {
        // Keyed by AppRole, so the first user of each role stands for that role. Example: roles
        // Guard, Medic, Guard give the pins All, Guard, Medic. Users with no AppRole appear only
        // under All.
        Map<String, CompanyUserLocation> roles = new LinkedHashMap<>();
        // A made-up entry that stands for every user. onItemSelected treats the role "All" as no
        // filter.
        CompanyUserLocation all = new CompanyUserLocation();
        all.AppRole = "All";
        all.Role = "All";
        roles.put(all.AppRole, all);
        for (CompanyUserLocation location : userLocations) {
            if (location.AppRole != null && !roles.containsKey(location.AppRole)) {
                roles.put(location.AppRole, location);
            }
        }
        pinsView.setAdapter(new UserLocationAdapter(new ArrayList<>(roles.values()), this));
    }

    /**
     * Shows the users of that role ("All": every user).
     */
    @Override
    public void onItemSelected(String appRole) {
        for (Marker marker : userMarkers.keySet()) {
            marker.remove();
        }
        userMarkers.clear();
        for (CompanyUserLocation location : userLocations) {
            LatLng position = toLatLng(location);
            // Users whose coordinates do not parse never get a marker. Otherwise a user is shown
            // when the filter is "All" or the user's AppRole equals it.
            if (position == null || !("All".equals(appRole) || appRole.equals(location.AppRole))) {
                continue;
            }
            Marker marker = googleMap.addMarker(new MarkerOptions().position(position).title(location.FullName)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.dropped_pin)));
            userMarkers.put(marker, location);
        }
    }

    /**
     * Double.parseDouble throws NullPointerException for null and NumberFormatException for bad
     * text. Both are RuntimeExceptions, so for example Lat "12.5" with Lon "abc" gives null.
     */
    private static LatLng toLatLng(CompanyUserLocation location) {
        try {
            return new LatLng(Double.parseDouble(location.Lat), Double.parseDouble(location.Lon));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onUserCheckin(EmergencyUserCheckin checkin) {
        // Opens the same profile as onUserSelected, with the check-in object added as an extra.
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra(AppConstants.USER_ID_KEY, checkin.UserID);
        intent.putExtra("username", checkin.FullName);
        intent.putExtra("user_role", checkin.Role);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("checkin", checkin);
        startActivity(intent);
    }

    @Override
    public void onUserSelected(String userId, String name, String role) {
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra(AppConstants.USER_ID_KEY, userId);
        intent.putExtra("username", name);
        intent.putExtra("user_role", role);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        startActivity(intent);
    }

    @Override
    public void onDirectionsRequested(Marker marker) {
        LatLng position = marker.getPosition();
        // The query repeats the point, so a map app puts a pin there. Example: 12.5, 77.6 gives
        // "geo:12.5,77.6?q=12.5,77.6".
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + position.latitude + "," + position.longitude + "?q=" + position.latitude + "," + position.longitude));
        // When no app can handle the geo URI, nothing happens, which avoids an
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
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
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
