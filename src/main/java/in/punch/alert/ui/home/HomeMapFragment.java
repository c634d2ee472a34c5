/*
 * Shows the home map with the user's position, red outlines for the geofences of followed
 * organisations, markers for emergencies, tips, announcements and IPAWS alerts, and count banners
 * over the map. Feeds arrive as EventBus events or through updateItems, and handleFeedData sends
 * each feed type to a marker builder and a banner; an empty feed clears both. Geofence rings
 * parsed from the explore result are kept per organisation and reused by one point-in-polygon test
 * for taps, dropped pins, tip posting and emergency monitoring, which hands geofences to
 * EmergencyLocationMonitoringService. Fused location fixes every two minutes rewrite the
 * SessionManager position and recentre the camera. Drawing waits for getMapAsync, and builders
 * that find no map yet retry every second.
 */
package in.punch.alert.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import in.punch.alert.api.v2.model.emergency.SourceGeoFences;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.TextPair;
import in.punch.alert.api.v3.models.request.AddFavoriteRequestModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteBaseModel;
import in.punch.alert.api.v3.models.request.DeleteFavoriteModel;
import in.punch.alert.api.v3.models.request.FavoriteBaseModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.Geofence;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.models.response.TipIconURLs;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.GeofenceModel;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.datamodels.RxBusFeedData;
import in.punch.alert.datamodels.SetLocationModel;
import in.punch.alert.logging.Logger;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.activeemergency.EmergencyStreamManager;
import in.punch.alert.ui.activity.ActivityDetailActivity;
import in.punch.alert.ui.ipaws.IPawsDetailActivityDetail;
import in.punch.alert.ui.location.AddressFetchTask;
import in.punch.alert.ui.location.AddressResultListener;
import in.punch.alert.ui.post.tips.TipCategoryActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.PreferencesHelper;
import in.punch.alert.util.UiHelper;
import in.punch.alert.util.googlegeofences.geojson.GeoJsonLayer;
import in.punch.alert.util.googlegeofences.geojson.GeoJsonPolygonStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * One object serves as the listener for Play services connection and location updates, map taps,
 * marker clicks and drags, view clicks, the HomeMapCallback info-window actions and address
 * lookups. The host activity must implement HomeMapCallbacks, because bindViews casts it.
 */
public class HomeMapFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener,
        HomeMapCallback, AddressResultListener {

    /**
     * Zoom level used each time the camera jumps to the current location.
     */
    private float defaultZoom = 10;
    private MapView mapView;
    private MapWrapperLayout mapWrapper;
    private GoogleMap googleMap;
    /**
     * currentLocationMarker is replaced on every moveToCurrentLocation. selectedMarker is the
     * draggable pin that placeSearchMarker drops, and it is removed whenever the camera refocuses.
     */
    private Marker currentLocationMarker, selectedMarker;
    private MapInfoWindowAdapter mapHelper;
    /**
     * Maps an organisation id to its geofence rings, each ring being a list of vertices in
     * latitude/longitude order. drawOrganisationGeofences rebuilds it, and every isInsidePolygon
     * lookup reads it.
     */
    private HashMap<String, List<List<LatLng>>> orgGeofenceVertices = new HashMap<>();
    /**
     * Built from the latest explore result. The geofence lookups match its ids against the keys of
     * orgGeofenceVertices.
     */
    private OrganisationDetailsModel[] organisations;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * Map layers drawn for followed organisations. All of them are taken off the map before each
     * redraw.
     */
    private List<GeoJsonLayer> geofencePolygons;
    /**
     * Set only while it is still null: drawOrganisationGeofences fills it from the first followed
     * organisation whose geofence holds the user. While it is set, moveToCurrentLocation no longer
     * updates currentAddress.
     */
    private OrganisationDetailsModel followedOrganisation;
    /**
     * The host activity, cast in bindViews. It is used to switch tabs, load feeds and read the
     * cached feed lists.
     */
    private HomeMapCallbacks callback;
    private RelativeLayout emergencyBanner, tipsBanner, announcementBanner, ipawsBanner;
    private TextView emergencyBannerTitle, emergencyBannerDesc, tipsText, announcementText,
            ipawsText;
    /**
     * Last organisation posted on the bus. The camera moves to it when it has both coordinates.
     */
    private OrganisationDetailsModel latestOrganisation = null;
    /**
     * selectedAddress belongs to the searched or dropped pin, and currentAddress to the
     * current-location marker.
     */
    private String selectedAddress, currentAddress;
    /**
     * Each map is keyed by the feed item's WhatID, so a tip posted on the bus can be found again
     * by id.
     */
    private HashMap<String, Marker> emergencyMarkers, tipMarkers, announcementMarkers, ipawsMarkers;
    /**
     * Created on first use in onMapClick, to defer the organisation lookup.
     */
    private Handler handler;
    private Subscription busSubscription;
    /**
     * The what value of the first IPAWS item. It decides which IPAWS list the banner opens.
     */
    private String ipawsType;
    /**
     * IPAWS polygons added by setGeoJson. They are kept apart from the organisation geofences, so
     * clearItems removes only these.
     */
    private List<GeoJsonLayer> ipawsPolygons = new ArrayList<>();
    /**
     * Saved locations and the per-organisation geofence models, in the default preferences.
     */
    private PreferencesHelper prefs;

    /**
     * The arguments bundle is empty; the fragment gets its data from the bus and the host
     * activity.
     */
    public static HomeMapFragment newInstance() {
        HomeMapFragment mapFragment = new HomeMapFragment();
        Bundle args = new Bundle();
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /**
     * Rounds dp times density to the nearest pixel. At density 2.0, 50 dp is 100 + 0.5 = 100.5,
     * cast down to 100; at 1.33 it is 66.5 + 0.5 = 67. A null context gives 0.
     */
    public static int dpToPx(Context fragment, float dp) {
        if (fragment == null) {
            return 0;
        }
        final float scale = fragment.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must exist before any bus event arrives. They are built here, before
        // onViewCreated subscribes.
        initDependencies();
        // The client starts connecting now, and onConnected later requests location updates.
        setupGoogleApiClient();
    }

    private void setupGoogleApiClient() {
        // Requests high-accuracy fixes every 120000 ms, which is two minutes. The fastest interval
        // is the same value, so fixes are delivered no more often than that.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(120000L);
        locationRequest.setFastestInterval(120000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The fragment itself receives the connection callbacks and failures; the casts only pick
        // the matching interface.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the fragment's lifecycle calls forwarded by hand. onPause, onViewCreated
        // (through initMap) and onDestroyView forward the others.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before initMap, whose ready callback attaches mapWrapper. The bus
        // subscription comes last, so its handlers find the banners and the callback already set.
        bindViews(view);
        initMap(view, savedInstanceState);
        subscribeToBus();
    }

    private void bindViews(View view) {
        // This listener goes on the locate button, all four banners and the three close icons;
        // onClick tells them apart by id.
        view.findViewById(R.id.im_go_to_current_location).setOnClickListener(this);
        mapWrapper = view.findViewById(R.id.home_layout);
        emergencyBanner = view.findViewById(R.id.ll_emergency_banner);
        announcementBanner = view.findViewById(R.id.ll_announcents_banner);
        ipawsBanner = view.findViewById(R.id.ll_ipaws_banner);
        ipawsBanner.setOnClickListener(this);
        tipsBanner = view.findViewById(R.id.ll_tips_banner);
        announcementBanner.setOnClickListener(this);
        tipsBanner.setOnClickListener(this);
        emergencyBannerTitle = view.findViewById(R.id.tv_emergency_banner);
        emergencyBannerDesc = view.findViewById(R.id.tv_emergency_banner_desc);
        announcementText = view.findViewById(R.id.tv_annoucement_banner);
        tipsText = view.findViewById(R.id.tv_tips_banner);
        ipawsText = view.findViewById(R.id.tv_ipaws_banner);
        emergencyBanner.setOnClickListener(this);
        // Throws ClassCastException if the host does not implement HomeMapCallbacks.
        callback = (HomeMapCallbacks) getActivity();
        view.findViewById(R.id.iv_an_banner_closed).setOnClickListener(this);
        view.findViewById(R.id.iv_an_tips_closed).setOnClickListener(this);
        view.findViewById(R.id.iv_an_ipaws_closed).setOnClickListener(this);
    }

    /**
     * Routes every event on the app-wide bus by its runtime type, and only the first matching
     * branch runs. String events are compared with localised string resources: the first two tests
     * match by substring, the rest by case-insensitive equality.
     */
    private void subscribeToBus() {
        busSubscription = EventBus.getInstance()
                .observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof TextPair) {
                            TextPair pair = (TextPair) event;
                            // Switches to tab 0 before trying to show the tip, so the map is
                            // visible even when the tip has no marker.
                            if (pair.getFirst().equals("show_tip_on_map")) {
                                callback.selectTab(0);
                                String tipID = pair.getSecond();
                                // Tip markers are keyed by WhatID and their snippet holds the same
                                // id, so findTipByWhatId recovers the feed item for the info
                                // window. The camera targets an offset point so the marker sits
                                // low enough for the window to fit above it.
                                Marker marker = tipMarkers != null ? tipMarkers.get(tipID) : null;
                                if (marker != null) {
                                    mapWrapper.attachMap(googleMap, dpToPx(getActivity(), 50));
                                    mapHelper.showTipInfo(findTipByWhatId(marker.getSnippet()));
                                    marker.showInfoWindow();
                                    CameraUpdate update = CameraUpdateFactory.newLatLng(toOffsetLatLng(marker
                                            .getPosition()));
                                    googleMap.animateCamera(update);

                                }
                            }
                        } else if (event instanceof String) {
                            String text = (String) event;
                            if (text.contains(getString(R.string.load_emergencies))) {
                                callback.loadEmergencies();
                            } else if (text.contains(getString(R.string.show_explore))) {
                                callback.selectTab(1);
                            } else if (text.equalsIgnoreCase(getString(R.string.access_code_success_msg))) {
                                callback.selectTab(0);
                                // A successful access code switches to tab 0, reloads explore for
                                // the session position and refreshes feeds with the given flags.
                                callback.loadExplore(SessionManager.getInstance()
                                        .getCurrentLatLng());
                                callback.refreshFeeds(false, true, true);
                            } else if (text.equalsIgnoreCase(getString(R.string.show_home))) {
                                callback.selectTab(0);
                            } else if (text.equalsIgnoreCase(getString(R.string.load_explore))) {
                                callback.loadExplore(SessionManager.getInstance()
                                        .getCurrentLatLng());
                            } else if (text.equalsIgnoreCase(getString(R.string.go_to_current_location))) {
                                // Recentres, then posts all_orgs_loaded back onto the same bus.
                                moveToCurrentLocation();
                                EventBus.getInstance()
                                        .post(getString(R.string.all_orgs_loaded));

                            } else if (text.equalsIgnoreCase(getString(R.string.feed_announcementData_data_obtained))) {
                                // Each feed-ready string pulls the cached list for its type from
                                // the host and renders it through handleFeedData.
                                handleFeedData(callback.getFeedData(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT),
                                        RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);
                            } else if (text.equalsIgnoreCase(getString(R.string.feed_emergency_data_obtained))) {

                                ApiClientFactory.chuckerCollector.onError("EMERGENCY API BANNER CALLED TO RENDER", new Throwable("TEST"));
                                ApiClientFactory.chuckerCollector.onError("EMERGENCY API MARKERS CALLED TO RENDER", new Throwable("TEST"));
                                handleFeedData(callback.getFeedData(RxBusFeedData.FEED_TYPE.EMERGENCY),
                                        RxBusFeedData.FEED_TYPE.EMERGENCY);
                            } else if (text.equalsIgnoreCase(getString(R.string.feed_tip_data_obtained))) {
                                handleFeedData(callback.getFeedData(RxBusFeedData.FEED_TYPE.TIP),
                                        RxBusFeedData.FEED_TYPE.TIP);
                            } else if (text.equalsIgnoreCase(getString(R.string.feed_ipaws_data_obtained))) {
                                handleFeedData(callback.getFeedData(RxBusFeedData.FEED_TYPE.IPAWS),
                                        RxBusFeedData.FEED_TYPE.IPAWS);
                            } else if (text.equalsIgnoreCase(getString(R.string.load_tips))) {
                                callback.loadTips();
                            } else if (text.equalsIgnoreCase(getString(R.string.load_announcements))) {
                                callback.loadAnnouncements();
                            } else if (text.equalsIgnoreCase(getString(R.string.load_ipaws))) {
                                callback.loadIpaws();
                            }
                        } else if (event instanceof PunchNotificationModel) {
                            PunchNotificationModel punchNotificationModel =
                                    (PunchNotificationModel) event;
                            // Dialogs and view changes need the UI thread, so the notification
                            // switch runs through runOnUiThread.
                            getActivity().runOnUiThread(() -> {
                                switch (punchNotificationModel.getPunchNotificationTypes()) {
                                    case MASSUPDATE:
                                        callback.loadEmergencies();
                                        showNotificationDialog(punchNotificationModel.getNotificationTitle(),
                                                punchNotificationModel.getNotificationMessage(),
                                                punchNotificationModel.getPunchNotificationTypes(),
                                                punchNotificationModel.getNotificationID());
                                        break;
                                    case ANNOUNCE:
                                        callback.loadAnnouncements();
                                        showNotificationDialog(punchNotificationModel.getNotificationTitle(),
                                                punchNotificationModel.getNotificationMessage(),
                                                punchNotificationModel.getPunchNotificationTypes(),
                                                punchNotificationModel.getNotificationID());
                                        break;

                                    // Both tip types reload the tip feed before the dialog shows.
                                    case ORGTIP:
                                    case PUBLICTIP:

                                        callback.loadTips();
                                        showNotificationDialog(punchNotificationModel.getNotificationTitle(),
                                                punchNotificationModel.getNotificationMessage(),
                                                punchNotificationModel.getPunchNotificationTypes(),
                                                punchNotificationModel.getNotificationID());
                                        break;
                                    case EMERGENCYDECLARED:
                                        // A declared emergency requests the emergency list for the
                                        // session position, reloads emergencies through the host
                                        // and shows the dialog.
                                        apiClient.getEmergencyApi().getAllEmergencies(String.valueOf(SessionManager.getInstance().getCurrentLatLng().latitude), String.valueOf(SessionManager.getInstance().getCurrentLatLng().longitude), "EMERGENCY_GET_ALL_EMERGENCIES");
                                        callback.loadEmergencies();
                                        showNotificationDialog(punchNotificationModel.getNotificationTitle(),
                                                punchNotificationModel.getNotificationMessage(),
                                                punchNotificationModel.getPunchNotificationTypes(),
                                                punchNotificationModel.getNotificationID());
                                        break;
                                    case EMERGENCYRESOLVED:
                                        // A resolved emergency stops monitoring for its id and
                                        // drops its stream entry, as long as the notification
                                        // carries an id. The list then reloads, and no dialog is
                                        // shown for this type.
                                        apiClient.getEmergencyApi().getAllEmergencies(String.valueOf(SessionManager.getInstance().getCurrentLatLng().latitude), String.valueOf(SessionManager.getInstance().getCurrentLatLng().longitude), "EMERGENCY_GET_ALL_EMERGENCIES");

                                        if (punchNotificationModel.getNotificationID() != null) {
                                            stopEmergencyMonitoring(punchNotificationModel.getNotificationID());
                                            EmergencyStreamManager.getInstance(null).removeEntry(punchNotificationModel.getNotificationID());
                                        }
                                        callback.loadEmergencies();
                                        break;
                                    // Any type not listed above only shows the dialog.
                                    default:
                                        showNotificationDialog(punchNotificationModel.getNotificationTitle(),
                                                punchNotificationModel.getNotificationMessage(),
                                                punchNotificationModel.getPunchNotificationTypes(),
                                                punchNotificationModel.getNotificationID());
                                        break;
                                }

                            });

                        } else if (event instanceof LocationSearchResult) {
                            LocationSearchResult data = (LocationSearchResult) event;
                            String placeAddress = data.getPlaceAddress();
                            String id = data.getID();
                            // Latitude and longitude arrive as strings. Double.parseDouble throws
                            // NumberFormatException on text that is not a number and
                            // NullPointerException on null.
                            LatLng latLng = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
                            focusOnLocation(latLng);
                            // Only a location the user may remove from favourites gets a new pin
                            // here; the camera moves in either case.
                            if (data.isCanRemoveFav()) {
                                placeSearchMarker(latLng);
                            }
                            // The address, favourite id and removal flag are handed to the info
                            // window adapter, so the next window shows this place.
                            selectedAddress = placeAddress;
                            mapHelper.setAddress(placeAddress, prefs);
                            mapHelper.setFavoriteId(id);
                            mapHelper.setCanRemoveFavorite(data.isCanRemoveFav());
                            if (selectedMarker != null) {
                                selectedMarker.showInfoWindow();
                            }
                        } else if (event instanceof OrganisationDetailsModel) {
                            // The organisation is stored even without coordinates; it then only
                            // lacks the camera move.
                            latestOrganisation = (OrganisationDetailsModel) event;
                            if (latestOrganisation.getLatitude() != null &&
                                    latestOrganisation.getLongitude() != null) {
                                focusOnLocation(new LatLng(latestOrganisation.getLatitude(),
                                        latestOrganisation.getLongitude()));
                            }
                            clearPlaceholder();
                        } else if (event instanceof ExploreResultBaseResponseObject) {
                            // organisations is assigned before the geofences are drawn. So
                            // whenever orgGeofenceVertices has entries, the lookups that scan
                            // organisations find it already set.
                            ExploreResultBaseResponseObject exploreResults =
                                    (ExploreResultBaseResponseObject) event;
                            List<OrganizationsAvailable> data = exploreResults.getOrganizationsAvailable();
                            organisations = toOrganisationDetails(data);
                            drawOrganisationGeofences(data);
                            // Monitoring starts here as well as on the emergency feed, because it
                            // needs both the geofences and the emergency list and either may
                            // arrive first.
                            startEmergencyMonitoring();
                        } else if (event instanceof SetLocationModel) {
                            SetLocationModel model = (SetLocationModel) event;
                            focusOnLocation(model.getLatLng());
                            placeSearchMarker(model.getLatLng());
                            selectedAddress = model.getAddress();
                            mapHelper.setAddress(model.getAddress(), prefs);
                            // placeSearchMarker has just set selectedMarker, so the info window
                            // opens on the new pin.
                            selectedMarker.showInfoWindow();
                        }
                    }
                });
    }

    /**
     * An empty list is handled like null: that type's banner hides and its markers are cleared,
     * and an empty emergency feed also stops the monitoring service. Announcement and tip banners
     * show their counts only while the host reports a selected organisation; the IPAWS and
     * emergency banners show either way.
     */
    private void handleFeedData(List<AggregatedHomeFeedResponse> data,
                                RxBusFeedData.FEED_TYPE feedType) {
        if (data == null || data.isEmpty()) {
            switch (feedType) {
                case IPAWS:
                    hideIpawsBanner();
                    addIpawsMarkers(null);
                    break;
                case ANNOUNCEMENT:
                    hideAnnouncementBanner();
                    addAnnouncementMarkers(null);
                    break;
                case EMERGENCY:
                    hideEmergencyBanner();
                    addEmergencyMarkers(null);
                    stopEmergencyService();
                    break;
                case TIP:
                    // Tips clear their markers before hiding the banner; the other types hide
                    // first. Neither order depends on the other.
                    addTipMarkers(null);
                    hideTipsBanner();
                    break;
            }
        } else {
            switch (feedType) {
                case ANNOUNCEMENT:
                    addAnnouncementMarkers(data);
                    if (callback.getSelectedOrganisation() != null) {
                        showAnnouncementCount(data.size());
                    } else {
                        hideAnnouncementBanner();
                    }
                    break;
                case IPAWS:
                    // Markers first, then the banner, which also records ipawsType for the banner
                    // click.
                    addIpawsMarkers(data);
                    showIpawsBanner(data);
                    break;
                case EMERGENCY:
                    addEmergencyMarkers(data);
                    updateEmergencyBanner(data);
                    // Restarts monitoring so the service receives the new set of emergencies.
                    startEmergencyMonitoring();
                    break;
                case TIP:
                    addTipMarkers(data);
                    if (callback.getSelectedOrganisation() != null) {
                        showTipCount(data.size());
                    } else {
                        hideTipsBanner();
                    }
                    break;
            }
        }
    }

    private void hideIpawsBanner() {
        ipawsBanner.setVisibility(View.GONE);
    }

    private void initMap(View view, Bundle savedInstanceState) {
        // googleMap stays null until onMapReady runs. Methods that draw on it either return early
        // or retry after a second.
        mapView = (MapView) view.findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.setOnMapLongClickListener((GoogleMap.OnMapLongClickListener) HomeMapFragment.this);
                googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) HomeMapFragment.this);
                googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) HomeMapFragment.this);
                googleMap.setOnMarkerDragListener((GoogleMap.OnMarkerDragListener) HomeMapFragment.this);
                // The wrapper is attached with 50 dp, the same value marker clicks use for tip and
                // announcement markers.
                mapWrapper.attachMap(googleMap, dpToPx(getActivity(), 50));
                // The adapter receives this fragment, which implements HomeMapCallback's
                // info-window actions: favourites, tip posting, feed pins and detail screens.
                mapHelper = new MapInfoWindowAdapter(mapWrapper, HomeMapFragment.this,
                        getActivity());
                googleMap.setInfoWindowAdapter(mapHelper);
                // Padding of 16 dp on the right and 100 dp at the bottom moves the map's own
                // controls and camera centre away from those edges.
                googleMap.setPadding(0,
                        0, dpToPx(getActivity(), 16), dpToPx(getActivity(), 100));
                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
                uiSettings.setZoomControlsEnabled(true);
                // The first centring uses whatever position SessionManager already holds; later
                // fixes recentre through onLocationChanged.
                moveToCurrentLocation();
            }
        });
    }

    /**
     * Reads the position from SessionManager, so callers must update it first. An attached,
     * destroyed activity or a map that is not ready yet stops this early; a null activity continues.
     */
    private void moveToCurrentLocation() {
        if (googleMap == null) {
            return;
        }
        if (getActivity() != null && getActivity().isDestroyed()) {
            return;
        }
        // Jumps without animation, at defaultZoom.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SessionManager.getInstance()
                .getCurrentLatLng(), defaultZoom));
        // The old marker is removed before the new one is added, so only one current-location
        // marker exists.
        if (currentLocationMarker != null) {
            currentLocationMarker.remove();
        }
        currentLocationMarker = googleMap.addMarker(new MarkerOptions()
                .position(SessionManager.getInstance()
                        .getCurrentLatLng())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable
                        .current_location_marker)));
        // Any search pin is taken off the map when the view returns to the user.
        if (selectedMarker != null) {
            selectedMarker.remove();
        }

        // Both branches store the looked-up address in the session preferences. Only the second
        // also keeps it as currentAddress, which the current-location info window shows.
        if (followedOrganisation != null) {
            if (getActivity() == null) {
                return;
            }
            new AddressFetchTask(getActivity(), SessionManager.getInstance().getCurrentLatLng(),
                    new AddressResultListener() {
                        @Override
                        public void onAddressFetched(String address) {
                            // The lookup finishes later, and the listener drops the result if the
                            // activity was destroyed in the meantime.
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }
                            SessionManager.getInstance().putPreference("key_location_address",
                                    address);
                        }
                    }).execute();
        } else {
            new AddressFetchTask(getActivity(), SessionManager.getInstance().getCurrentLatLng(),
                    new AddressResultListener() {
                        @Override
                        public void onAddressFetched(String address) {
                            if (getActivity() == null || getActivity().isDestroyed()) {
                                return;
                            }
                            SessionManager.getInstance().putPreference("key_location_address",
                                    address);
                            currentAddress = address;
                        }
                    }).execute();
        }

    }

    /**
     * Needs googleMap and mapHelper, which exist only after the map is ready. Removes the previous
     * pin and sets info mode 11; a click on the current-location marker sets 12 instead.
     */
    private void focusOnLocation(LatLng latLng) {
        CameraUpdate update = CameraUpdateFactory.newLatLng(toOffsetLatLng(latLng));
        googleMap.animateCamera(update);
        if (selectedMarker != null) {
            selectedMarker.remove();
        }
        mapHelper.setInfoMode(11);
    }

    /**
     * Replaces all organisation outlines with those of organisations whose follow status is
     * "Following" and that have geofences, and records their vertex rings for hit tests. Until the
     * map is ready it re-posts itself every 1000 ms, stopping once the activity is gone.
     */
    private void drawOrganisationGeofences(List<OrganizationsAvailable> organisations) {
        if (googleMap == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    drawOrganisationGeofences(organisations);
                }

            }, 1000l);
            return;
        }

        // Old vertices and layers are dropped first, so organisations no longer listed stop being
        // drawn and stop matching taps.
        if (orgGeofenceVertices == null) {
            orgGeofenceVertices = new HashMap<>();
        } else {
            orgGeofenceVertices.clear();
        }

        if (geofencePolygons == null) {
            geofencePolygons = new ArrayList<>();
        } else {
            for (GeoJsonLayer polygon : geofencePolygons) {
                polygon.removeLayerFromMap();
            }
            geofencePolygons.clear();
        }

        // Organisations not followed, or without geofences, are neither drawn nor hit-tested.
        for (OrganizationsAvailable orgGeofences : organisations) {
            if (orgGeofences.getFollowStatus().equals("Following")
                    && orgGeofences.getGeofences() != null && orgGeofences.getGeofences().size() > 0) {

                // Only the first followed organisation whose geofence holds the user becomes
                // followedOrganisation, and its id is stored as the session's geofence org. Later
                // ones are drawn but not chosen.
                if (followedOrganisation == null) {
                    if (orgGeofences.getInOrgGeofence()) {
                        SessionManager.getInstance().setGeofenceOrgId(orgGeofences.getOrgID());
                        followedOrganisation =
                                new OrganisationDetailsModel(orgGeofences.getOrgID(),
                                        orgGeofences.getOrgName());
                    }

                }

                for (Geofence gofence : orgGeofences.getGeofences()) {
                    try {
                        // Each geofence is parsed twice: once into a GeoJSON layer for display,
                        // and once by hand for the vertex list.
                        JSONObject geoJsonObject = new JSONObject(gofence.getGeoJSON());
                        GeoJsonLayer geojsonlayer = new GeoJsonLayer(googleMap, geoJsonObject);
                        geojsonlayer.addLayerToMap();
                        GeoJsonPolygonStyle geoJsonPolygonStyle = geojsonlayer.getDefaultPolygonStyle();
                        // Organisation geofences are drawn red with a 2 px stroke; IPAWS polygons
                        // from setGeoJson use the plain polygon colours.
                        geoJsonPolygonStyle.setFillColor(ContextCompat.getColor(getActivity(), R.color.polygon_fill_red));
                        geoJsonPolygonStyle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.polygon_stroke_red));
                        geoJsonPolygonStyle.setStrokeWidth(2.0f);
                        geofencePolygons.add(geojsonlayer);
                    } catch (JSONException e) {
                        UiHelper.showBottomToast(getActivity(), getString(R.string.error_generic),
                                true);
                        return;
                    }

                    try {
                        JSONObject reader = new JSONObject(gofence.getGeoJSON());
                        // Takes ring 0 of the polygon's coordinates, which in GeoJSON is the outer
                        // boundary; inner rings are not read.
                        JSONArray coords = reader.getJSONArray("coordinates"); // reads array of coordinates
                        JSONArray coords1 = coords.getJSONArray(0);
                        List<LatLng> parsedGeofenceCoordinates = new ArrayList<>();
                        for (int i = 0; i < coords1.length(); i++) {
                            JSONArray coords2 = coords1.getJSONArray(i);
                            // GeoJSON stores each position as [longitude, latitude], so [10.0,
                            // 50.0] becomes LatLng(50.0, 10.0).
                            double log = coords2.getDouble(0);  // reads longitude and latitude
                            double lat = coords2.getDouble(1);
                            parsedGeofenceCoordinates.add(new LatLng(lat, log));
                        }

                        // An organisation with several geofences collects one ring per geofence
                        // under its id.
                        List<List<LatLng>> vertices = orgGeofenceVertices.get(orgGeofences.getOrgID());
                        if (vertices == null) {
                            vertices = new ArrayList<>();
                            vertices.add(parsedGeofenceCoordinates);
                            orgGeofenceVertices.put(orgGeofences.getOrgID(), vertices);
                        } else {
                            vertices.add(parsedGeofenceCoordinates);
                            orgGeofenceVertices.put(orgGeofences.getOrgID(), vertices);
                        }

                    } catch (Exception e) {
                        // A failed vertex parse is only logged. The outline is still drawn, but
                        // that geofence takes no part in the hit tests.
                        Log.d("PARSE_ERROR", "PARSING FAILED");

                    }
                }
            }
        }
    }


    private void fetchAddressForLatLng(LatLng latLng) {
        // Results come back through this fragment's onAddressFetched.
        new AddressFetchTask(getActivity(), latLng, this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each close icon hides only its own banner.
            case R.id.iv_an_banner_closed:
                hideAnnouncementBanner();
                break;
            case R.id.iv_an_ipaws_closed:
                hideIpawsBanner();
                break;
            case R.id.iv_an_tips_closed:
                hideTipsBanner();
                break;
            case R.id.im_go_to_current_location:
                // Clears the chosen organisation and feed location in the host before recentring.
                callback.resetSelectedOrganisation();
                callback.resetFeedLocation();
                moveToCurrentLocation();
                break;

            case R.id.ll_emergency_banner:
                List<AggregatedHomeFeedResponse> feedList = callback.getFeedData(RxBusFeedData.FEED_TYPE.EMERGENCY);
                // With exactly one emergency the banner opens it directly; with none or several it
                // posts show_emergencies instead.
                if (feedList != null && feedList.size() == 1) {
                    AggregatedHomeFeedResponse response = feedList.get(0);
                    callback.collapseBottomSheet();
                    callback.openEmergencyDetail(response);
                } else {
                    EventBus.getInstance().post(getString(R.string.show_emergencies));
                }
                break;
            case R.id.ll_ipaws_banner:
                // Selects tab 3, then picks the IPAWS list from ipawsType. The AMBER and OTHER
                // values have their own lists; null or any other value opens the weather list.
                callback.selectTab(3);
                if (ipawsType == null) {
                    EventBus.getInstance().post(getString(R.string.showIPawsWeather));
                    break;
                }
                switch (ipawsType) {
                    case "IPAWS - AMBER":
                        EventBus.getInstance().post(getString(R.string.showIPawsAmber));
                        break;
                    case "IPAWS - OTHER":
                        EventBus.getInstance().post(getString(R.string.showIPawsOther));
                        break;
                    default:
                        EventBus.getInstance().post(getString(R.string.showIPawsWeather));
                        break;
                }
                break;
            case R.id.ll_tips_banner:
                // Switches to tab 3 and collapses the sheet before asking for the tips screen.
                callback.selectTab(3);
                callback.collapseBottomSheet();
                EventBus.getInstance().post(getString(R.string.show_tips_screen));
                break;
            // Of the views given this listener in bindViews, only the announcement banner reaches
            // this branch.
            default:
                callback.selectTab(3);
                callback.collapseBottomSheet();
                EventBus.getInstance().post(getString(R.string.show_announcement_screen));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 returns a LocationSearchResult under "address". The pin is placed only when
        // both coordinates are present; the address and favourite state are applied either way.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    LocationSearchResult searchResult =
                            data.getParcelableExtra("address");
                    if (searchResult != null) {
                        callback.collapseBottomSheet();
                        String placeAddress = searchResult.getPlaceAddress();
                        String id = searchResult.getID();
                        if (searchResult.getLatitude() != null && searchResult.getLongitude() !=
                                null) {
                            LatLng latLng =
                                    new LatLng(Double.parseDouble(searchResult.getLatitude())
                                            , Double.parseDouble(searchResult.getLongitude()));
                            focusOnLocation(latLng);
                            placeSearchMarker(latLng);
                        }
                        selectedAddress = placeAddress;
                        mapHelper.setAddress(placeAddress, prefs);
                        mapHelper.setFavoriteId(id);
                        mapHelper.setCanRemoveFavorite(searchResult.isCanRemoveFav());
                        if (selectedMarker != null) {
                            selectedMarker.showInfoWindow();
                        }
                    }
                }
            }
        } else if (requestCode == AppConstants.EMERGENCY_REQUEST_CODE) {
            // Result code 1001 from the emergency screen switches to tab 0 and asks the bus to
            // reload emergencies.
            if (resultCode == 1001) {
                callback.selectTab(0);
                EventBus.getInstance().post(getString(R.string.load_emergencies));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Drops a draggable pin and reports it to the host. If the pin falls inside a followed
     * organisation's geofence, that organisation is selected and the pin removed, so a geofence
     * hit turns the pin into an organisation selection. The first matching ring wins.
     */
    private void placeSearchMarker(LatLng latLng) {
        selectedMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.selected_marker))
                .draggable(true));

        // The marker is added before this check, so it stays on the map even without a host.
        if (callback == null) {
            return;
        }
        callback.onLocationSelected(latLng);

        // With no rings known, the pin stays as a plain location.
        if (orgGeofenceVertices == null || orgGeofenceVertices.size() <= 0) {
            return;
        }

        // Check whether the selected location lies inside a followed organisation's geofence
        Set<Map.Entry<String, List<List<LatLng>>>> orgGeofenceVerticesSet =
                orgGeofenceVertices.entrySet();
        for (Map.Entry<String, List<List<LatLng>>> entry : orgGeofenceVerticesSet) {
            List<List<LatLng>> geojsons = entry.getValue();
            for (List<LatLng> geojson : geojsons) {
                if (geojson != null && geojson.size() > 0) {
                    if (isInsidePolygon(latLng, geojson)) {
                        String orgID = entry.getKey();
                        // organisations is set before any vertices are recorded, as the explore
                        // branch of the bus handler shows.
                        for (OrganisationDetailsModel details : organisations) {
                            if (details.getOrgID().equals(orgID)) {
                                callback.selectOrganisation(details, false);
                                selectedMarker.remove();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAddressFetched(String address) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        selectedAddress = address;
        mapHelper.setAddress(address, prefs);
        selectedMarker.showInfoWindow();
    }


    // MARKER ACTIONS START
    @Override
    public void onMapLongClick(LatLng latLng) {
        // Steps run in this order: favourite removal is enabled, the camera moves and the old pin
        // is removed, a new pin drops, then the address is looked up in the background.
        mapHelper.setCanRemoveFavorite(true);
        focusOnLocation(latLng);
        placeSearchMarker(latLng);
        fetchAddressForLatLng(latLng);
    }

    @Override
    public void onAddToFavorites(LocationSearchResult locationInformation, Marker marker) {
        ArrayList<LocationSearchResult> locationInformationList =
                prefs.getLocationResults("All_saved_location");
        LocationSearchResult result = null;
        for (LocationSearchResult locationResult : locationInformationList) {
            // Matches on the incoming id before it is overwritten below.
            if (locationResult.getUniqueID().equals(locationInformation.getUniqueID())) {
                result = locationResult;
                break;
            }
        }
        if (result != null) {
            locationInformationList.remove(result);
        }
        String uniqueID = String.valueOf(locationInformation.getPlaceAddress().hashCode());
        locationInformation.setUniqueID(uniqueID);
        // The marker's position is stored, so a pin dragged after the search is saved where it now
        // stands.
        locationInformation.setLatitude(String.valueOf(marker.getPosition().latitude));
        locationInformation.setLongitude(String.valueOf(marker.getPosition().longitude));
        locationInformation.setLocationType("favourites");
        locationInformationList.add(locationInformation);
        prefs.putLocationResults("All_saved_location", locationInformationList);
        // Hiding and then showing the info window redraws it, because a shown window does not
        // update by itself.
        marker.hideInfoWindow();
        marker.showInfoWindow();
        // onFavoriteResult handles the outcome under the tag FAVORITES_ADD.
        addFavorite(locationInformation);
    }

    private void addFavorite(LocationSearchResult locationInformation) {
        AddFavoriteRequestModel model = new AddFavoriteRequestModel();
        model.setAddress(locationInformation.getPlaceAddress());
        // Coordinates are sent as "lat,lng", for example "50.0,10.0".
        model.setCoords(locationInformation.getLatitude() + "," + locationInformation.getLongitude());
        model.setDeviceID(SessionManager.getInstance().getDeviceId());
        FavoriteBaseModel baseModel = new FavoriteBaseModel();
        baseModel.setoFavorite(model);
        apiClient.getFavoritesApi().addFavorite(SessionManager.getInstance().getUserId(), baseModel,
                "FAVORITES_ADD");
    }

    @Override
    public void onRemoveFromFavorites(LocationSearchResult locationInfo, Marker marker) {
        // Recomputes the same address-hash id that onAddToFavorites writes, to find the saved
        // entry. The server delete is attempted even when no local entry matched.
        String uniqueID = String.valueOf(locationInfo.getPlaceAddress().hashCode());
        if (uniqueID != null) {
            ArrayList<LocationSearchResult> externalLocations =
                    prefs.getLocationResults("All_saved_location");
            LocationSearchResult itemToRemove = null;
            for (LocationSearchResult result : externalLocations) {
                if (result.getUniqueID().equals(uniqueID)) {
                    itemToRemove = result;
                    break;
                }
            }
            if (itemToRemove != null) {
                externalLocations.remove(itemToRemove);
                prefs.putLocationResults("All_saved_location", externalLocations);
            }
            marker.hideInfoWindow();
            marker.showInfoWindow();
            deleteFavorite(locationInfo);
        }
    }

    private void deleteFavorite(LocationSearchResult locationInformation) {
        DeleteFavoriteModel model = new DeleteFavoriteModel();
        // Without a server-side id the request is not sent, and only the local list changes.
        if (locationInformation.getID() != null) {
            model.setID(locationInformation.getID());
            DeleteFavoriteBaseModel baseModel = new DeleteFavoriteBaseModel();
            baseModel.setoFavorite(model);
            apiClient.getFavoritesApi().deleteFavorite(SessionManager.getInstance().getUserId(), baseModel,
                    "DELETE_FAVORITE");
        }
    }

    @Override
    public void onPostTip(LatLng currentPlaceLatLng, Marker marker, String locationID) {
        Set<Map.Entry<String, List<List<LatLng>>>> orgGeofenceVerticesSet =
                orgGeofenceVertices.entrySet();
        OrganisationDetailsModel selectedOrgDetails = null;
        for (Map.Entry<String, List<List<LatLng>>> entry : orgGeofenceVerticesSet) {
            List<List<LatLng>> geojsons = entry.getValue();
            // Stops scanning other organisations once one has matched.
            if (selectedOrgDetails != null) {
                break;
            }
            for (List<LatLng> geojson : geojsons) {
                if (geojson != null && geojson.size() > 0) {
                    if (isInsidePolygon(currentPlaceLatLng, geojson)) {
                        String orgID = entry.getKey();
                        for (OrganisationDetailsModel details : organisations) {
                            if (details.getOrgID().equals(orgID)) {
                                selectedOrgDetails = details;
                                break;
                            }
                        }
                        if (selectedOrgDetails != null) {
                            break;
                        }
                    }
                }
            }
        }

        if (selectedOrgDetails != null) {
            if (selectedOrgDetails.getUserRole().equals("UL5")) {
                if (selectedOrgDetails.isPublicTipsEnabled()) {
                    startActivity(TipCategoryActivity.newIntent(getActivity(), selectedOrgDetails,
                            organisations, currentPlaceLatLng));
                } else {
                    startActivity(TipCategoryActivity.newIntent(getActivity(), organisations,
                            currentPlaceLatLng));
                }
            } else {
                startActivity(TipCategoryActivity.newIntent(getActivity(), selectedOrgDetails,
                        organisations, currentPlaceLatLng));
            }
        } else {
            startActivity(TipCategoryActivity.newIntent(getActivity(), organisations,
                    currentPlaceLatLng));
        }

        // The info window closes after the tip screen starts.
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * Pins the feed to a location. For the current location the session's geofence org is used.
     * Otherwise the org is the first whose geofence holds the point, or null when none does; when
     * no geofences are known at all, the session's geofence org is used.
     */
    @Override
    public void onViewFeedAt(LatLng latLng, Marker marker, boolean isSelectedPlace) {
        // This compares references, so the branch runs only when the caller passes the exact
        // LatLng object that SessionManager returns.
        if (SessionManager.getInstance().getCurrentLatLng() == latLng) {
            callback.addPin(selectedAddress, latLng, "current_location",
                    SessionManager.getInstance().getGeofenceOrgId());
        } else {
            if (orgGeofenceVertices != null && orgGeofenceVertices.size() > 0) {
                Set<Map.Entry<String, List<List<LatLng>>>> set =
                        orgGeofenceVertices.entrySet();

                for (Map.Entry<String, List<List<LatLng>>> listEntry : set) {
                    List<List<LatLng>> geojsons = listEntry.getValue();
                    for (List<LatLng> geojson : geojsons) {
                        if (geojson != null && geojson.size() > 0) {
                            if (isInsidePolygon(latLng, geojson)) {
                                String orgID = listEntry.getKey();
                                callback.addPin(selectedAddress, latLng,
                                        "pin_drop", orgID);
                                if (marker != null) {
                                    marker.hideInfoWindow();
                                }
                                return;
                            }
                        }
                    }
                }
                // Rings exist but none contains the point, so the pin carries no organisation.
                callback.addPin(selectedAddress, latLng,
                        "pin_drop", null);
            } else {
                callback.addPin(selectedAddress, latLng,
                        "pin_drop", SessionManager.getInstance().getGeofenceOrgId());
            }
        }
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onEmergencyInfoClicked(String tag, Marker marker) {
        // Opens the first emergency whose what value equals the tag; that same value is the first
        // field of the emergency marker's title.
        List<AggregatedHomeFeedResponse> list = callback.getFeedData(RxBusFeedData.FEED_TYPE.EMERGENCY);
        if (list == null) {
            return;
        }
        for (AggregatedHomeFeedResponse response : list) {
            if (response.getWhat().equals(tag)) {
                callback.openEmergencyDetail(response);
                break;
            }
        }
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }
    // MARKER ACTIONS END


    @Override
    public void onTipDetailsClicked(AggregatedHomeFeedResponse feedItem, Marker marker) {
        // Tip and announcement details share ActivityDetailActivity; IPAWS items open their own
        // detail screen.
        startActivity(ActivityDetailActivity.newIntent(getActivity(), feedItem));
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onAnnouncementDetailsClicked(AggregatedHomeFeedResponse feedItem, Marker marker) {
        startActivity(ActivityDetailActivity.newIntent(getActivity(), feedItem));
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onIpawsDetailsClicked(AggregatedHomeFeedResponse feedItem, Marker marker) {
        startActivity(IPawsDetailActivityDetail.newIntent(getActivity(), feedItem));
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        mapWrapper.attachMap(googleMap, dpToPx(getActivity(), 50));
        callback.collapseBottomSheet();
        // The current-location marker gets info mode 12 and the last looked-up current address.
        if (currentLocationMarker.equals(marker)) {
            if (selectedMarker != null) {
                selectedMarker.remove();
            }
            mapHelper.setInfoMode(12);
            mapHelper.setAddress(currentAddress, prefs);
        } else {
            // Only emergency markers carry a title, "what;category;org", so its first field
            // identifies the emergency. Other markers are told apart by snippet: a suffix of
            // ANNOUNCEMENT or IPAWS, and anything else is a tip, whose snippet is its WhatID.
            if (marker.getTitle() != null) {
                String[] data = marker.getTitle().split(";");
                mapWrapper.attachMap(googleMap, dpToPx(getActivity(), 60));
                mapHelper.showEmergencyInfo(data[0]);
            } else if (marker.getSnippet() != null) {
                mapWrapper.attachMap(googleMap, dpToPx(getActivity(), 50));
                if (marker.getSnippet().contains("ANNOUNCEMENT")) {
                    // The feed item itself travels in the marker's tag, set when the marker was
                    // built.
                    mapHelper.showAnnouncementInfo((AggregatedHomeFeedResponse) marker.getTag());
                } else if (marker.getSnippet().contains("IPAWS")) {
                    mapHelper.showIpawsInfo((AggregatedHomeFeedResponse) marker.getTag());
                } else {
                    mapHelper.showTipInfo((AggregatedHomeFeedResponse) marker.getTag());
                }
            }
        }

        marker.showInfoWindow();
        CameraUpdate update = CameraUpdateFactory.newLatLng(toOffsetLatLng(marker.getPosition()));
        googleMap.animateCamera(update);
        return true;
    }

    /**
     * Scans the cached tip feed in order for the WhatID. Returns null when the feed is missing or
     * has no match.
     */
    private AggregatedHomeFeedResponse findTipByWhatId(String whatId) {
        List<AggregatedHomeFeedResponse> list = callback.getFeedData(RxBusFeedData.FEED_TYPE.TIP);
        if (list != null) {
            for (AggregatedHomeFeedResponse response : list) {
                if (response.getWhatID().equals(whatId)) {
                    return response;
                }
            }
        }
        return null;
    }

    /**
     * Returns a point that lies mapWrapper height / 2.3 pixels above the given one on screen, so
     * centring the camera on it leaves the real point lower down. For an 1150 px wrapper, 1150 /
     * 2.3 = 500, so the target is 500 px above the point. Without a map the point is returned
     * unchanged.
     */
    private LatLng toOffsetLatLng(LatLng point) {
        if (googleMap == null) {
            return point;
        }
        int height = mapWrapper.getHeight();
        Projection projection = googleMap.getProjection();
        Point originalPoint = projection.toScreenLocation(new LatLng(point.latitude, point.longitude));
        // The compound assignment narrows the double result back to int.
        originalPoint.y -= (height / 2.3);
        return projection.fromScreenLocation(originalPoint);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A plain tap clears the pin and collapses the sheet.
        if (selectedMarker != null) {
            selectedMarker.remove();
        }
        callback.collapseBottomSheet();
        if (handler == null) {
            handler = new Handler();
        }
        // The lookup is posted to the main looper, so it runs after this tap callback returns.
        handler.post(() -> {
            openOrganisationAt(latLng);
        });
    }

    /**
     * Shows the toast for the first organisation whose geofence ring contains the tap. A tap
     * outside every ring does nothing.
     */
    private void openOrganisationAt(LatLng latLng) {
        if (orgGeofenceVertices == null || orgGeofenceVertices.size() <= 0) {
            return;
        }

        Set<Map.Entry<String, List<List<LatLng>>>> orgGeofenceVerticesSet =
                orgGeofenceVertices.entrySet();
        for (Map.Entry<String, List<List<LatLng>>> entry : orgGeofenceVerticesSet) {
            List<List<LatLng>> geojsons = entry.getValue();
            for (List<LatLng> geojson : geojsons) {
                if (geojson != null && geojson.size() > 0) {
                    if (isInsidePolygon(latLng, geojson)) {
                        String orgID = entry.getKey();
                        for (OrganisationDetailsModel details : organisations) {
                            if (details.getOrgID().equals(orgID)) {
                                showOrganisationDialog(details);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A toast with the organisation's logo and name.
     */
    private void showOrganisationDialog(OrganisationDetailsModel organisation) {
        UiHelper.showOrgToast(getActivity(), organisation.getOrgLogo(),
                organisation.getOrgName());
    }

    @Override
    public void onDestroyView() {
        // Bus handlers touch views, so the subscription ends with the view; onViewCreated creates
        // a new one.
        mapView.onDestroy();
        super.onDestroyView();
        if (!busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }

    @Override
    public void onFavoriteResult(Object response, String requestTag) {
        // For FAVORITES_ADD, a response containing MSG is split on "=" and its second part becomes
        // the favourite id; "MSG=42" gives "42", which lets the pin be unfavourited. Other tags
        // are ignored.
        switch (requestTag) {
            case "FAVORITES_ADD":
                String msg = (String) response;
                if (msg.contains("MSG")) {
                    String[] parts = msg.split("=");
                    if (parts.length > 1) {
                        mapHelper.setFavoriteId(parts[1]);
                        mapHelper.setCanRemoveFavorite(true);
                    }
                    UiHelper.showBottomToast(getContext(), "This location is added to your " +
                            "favorites", false);
                } else {
                    UiHelper.showBottomToast(getContext(), "Sorry this location cannot be saved " +
                            "to favorites", false);
                }
                break;
            case "DELETE_FAVORITE":
                UiHelper.showBottomToast(getContext(), "This location is removed from your " +
                        "favorites", false);
                break;
        }
    }

    private void showAnnouncementCount(int count) {
        announcementBanner.setVisibility(View.VISIBLE);
        // The plural form is chosen by count, and the count is also the format argument.
        String text = getResources().getQuantityString(R.plurals.home_announcement_count
                , count, count);
        announcementText.setText(text);
    }

    private void showTipCount(int count) {
        tipsBanner.setVisibility(View.VISIBLE);
        String text = getResources().getQuantityString(R.plurals.home_tip_count, count, count);
        tipsText.setText(text);
    }

    /**
     * ipawsType comes from the first item. One item reads as "1 " plus its category and " Alert",
     * such as "1 Flood Alert"; three items read "3 IPAWS Alerts".
     */
    private void showIpawsBanner(List<AggregatedHomeFeedResponse> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        AggregatedHomeFeedResponse response = data.get(0);
        if (response != null) {
            ipawsType = response.getWhat();
        }

        String text;
        if (data.size() == 1 && response != null) {
            text = data.size() + " " + response.getCategoryName() + " Alert";
        } else {
            text = data.size() + " IPAWS Alerts";
        }
        ipawsText.setText(text);
        ipawsBanner.setVisibility(View.VISIBLE);
    }

    private void hideAnnouncementBanner() {
        announcementBanner.setVisibility(View.GONE);
    }

    private void hideTipsBanner() {
        tipsBanner.setVisibility(View.GONE);
    }

    private void hideEmergencyBanner() {
        emergencyBanner.setVisibility(View.GONE);
    }

    /**
     * For each emergency, gathers every geofence ring of the emergency's organisation and marks
     * whether the current position lies in any of them. It saves the model in preferences under
     * the organisation id and sends all models to EmergencyLocationMonitoringService. Two
     * emergencies from one organisation write the same key, so the later one is what preferences
     * keep.
     */
    private void startEmergencyMonitoring() {
        List<GeofenceModel> allEmrgEmergencyGeofenceModel = new ArrayList<>();
        GeofenceModel[] emergencyGeofenceArray;
        try {
            List<AggregatedHomeFeedResponse> emergencyFeed;
            emergencyFeed = callback.getFeedData(RxBusFeedData.FEED_TYPE.EMERGENCY);

            if (emergencyFeed == null) {
                return;
            }

            for (AggregatedHomeFeedResponse point : emergencyFeed) {
                // With no geofences known, every emergency is skipped, the array is empty and the
                // service is not started.
                if (orgGeofenceVertices == null || orgGeofenceVertices.size() <= 0) {
                    continue;
                }

                List<SourceGeoFences> consolidatedGeofences = new ArrayList<>();
                Set<Map.Entry<String, List<List<LatLng>>>> orgGeofenceVerticesSet = orgGeofenceVertices.entrySet();
                for (Map.Entry<String, List<List<LatLng>>> entry : orgGeofenceVerticesSet) {
                    String orgID = entry.getKey();
                    List<List<LatLng>> geofences = entry.getValue();
                    // Only rings of the organisation that raised the emergency are attached to it.
                    if (point.getOrgID().equals(orgID)) {
                        for (List<LatLng> singleGeofence : geofences) {
                            SourceGeoFences geofence = new SourceGeoFences();
                            geofence.setGeoFence(singleGeofence);
                            consolidatedGeofences.add(geofence);
                        }
                    }

                }

                SourceGeoFences[] allGeofences = consolidatedGeofences.
                        toArray(new SourceGeoFences[consolidatedGeofences.size()]);

                GeofenceModel emergencyGeofenceModel = new GeofenceModel();
                emergencyGeofenceModel.setAllEmergencyGeoFenceVertices(allGeofences);
                emergencyGeofenceModel.setEmergencyID(point.getWhatID());

                // inGeoFence keeps the model's default when no ring contains the position.
                if (consolidatedGeofences.size() > 0) {
                    for (SourceGeoFences geofence : allGeofences) {
                        if (isInsidePolygon(SessionManager.getInstance().getCurrentLatLng(),
                                geofence.getGeoFence())) {
                            emergencyGeofenceModel.setInGeoFence(true);
                            break;
                        }
                    }
                }

                allEmrgEmergencyGeofenceModel.add(emergencyGeofenceModel);

                prefs.putObject(point.getOrgID(), emergencyGeofenceModel);
            }

            emergencyGeofenceArray = new GeofenceModel[allEmrgEmergencyGeofenceModel.size()];
            emergencyGeofenceArray =
                    allEmrgEmergencyGeofenceModel.toArray(emergencyGeofenceArray);
            // The service starts only with at least one model and an attached activity.
            if (emergencyGeofenceArray.length > 0) {
                Intent mServiceIntent = new Intent(getActivity(),
                        EmergencyLocationMonitoringService.class);
                mServiceIntent.putExtra("startMonitoring", true);
                mServiceIntent.putExtra("emergencyGeoJsonData",
                        emergencyGeofenceArray);
                if (getActivity() != null) {
                    getActivity().startService(mServiceIntent);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error("START_LOCATION_MONITOR_FAILING", "RUNTIME EXCEPTION");
        }
    }

    /**
     * Replaces all tip markers. A bundled drawable named by the Map icon's file name is used when
     * one exists. Otherwise the icon is downloaded and the marker added once the bitmap is ready,
     * so those markers appear after the rest. Null removes every tip marker.
     */
    private void addTipMarkers(List<AggregatedHomeFeedResponse> feedData) {
        if (googleMap == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isDestroyed()
                            || getActivity().isFinishing()) {
                        return;
                    }
                    addTipMarkers(feedData);
                }

            }, 1000l);
            return;
        }

        if (feedData == null) {
            if (tipMarkers != null && tipMarkers.size() > 0) {
                clearTipMarkers();
            }
            return;
        }

        if (tipMarkers == null) {
            tipMarkers = new HashMap<>();
        } else {
            clearTipMarkers();
        }

        for (AggregatedHomeFeedResponse response : feedData) {
            int res = getMapIconResId(response);
            // getMapIconResId returns -1 when there is no Map entry, and getIdentifier returns 0
            // for an unknown name; both fall back to the download.
            if (res != -1 && res != 0) {
                Marker marker =
                        googleMap.addMarker(new
                                MarkerOptions()
                                .snippet(response.getWhatID())
                                .position(new LatLng(Double.parseDouble(response.getLat()),
                                        Double.parseDouble(response.getLon())))
                                .icon(BitmapDescriptorFactory.fromResource(res)));
                marker.setTag(response);
                tipMarkers.put(response.getWhatID(), marker);
            } else {
                Glide.with(getActivity())
                        .asBitmap()
                        .load(getMapIconUrl(response))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {

                                // The download can finish after the screen is gone, and then
                                // nothing is added.
                                if (getActivity() == null || getActivity().isDestroyed()
                                        || response == null || tipMarkers == null) {
                                    return;
                                }
                                Marker marker =
                                        googleMap.addMarker(new
                                                MarkerOptions()
                                                .snippet(response.getWhatID())
                                                .position(new LatLng(Double.parseDouble(response.getLat()),
                                                        Double.parseDouble(response.getLon())))
                                                .icon(BitmapDescriptorFactory.fromBitmap(resource)));
                                marker.setTag(response);
                                tipMarkers.put(response.getWhatID(), marker);
                            }
                        });
            }
        }
    }

    /**
     * Replaces IPAWS markers. Coordinates come as a "lat,lng" string: "50.0,10.0" splits into 50.0
     * and 10.0. A given category icon is downloaded, otherwise a weather drawable is used. The
     * snippet is the what value plus "IPAWS", which onMarkerClick detects.
     */
    private void addIpawsMarkers(List<AggregatedHomeFeedResponse> feedData) {
        if (googleMap == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isDestroyed()
                            || getActivity().isFinishing()) {
                        return;
                    }
                    addIpawsMarkers(feedData);
                }

            }, 1000l);
            return;
        }
        if (feedData == null) {
            if (ipawsMarkers != null && ipawsMarkers.size() > 0) {
                clearIpawsMarkers();
            }
            return;
        }

        if (ipawsMarkers == null) {
            ipawsMarkers = new HashMap<>();
        } else {
            clearIpawsMarkers();
        }

        for (AggregatedHomeFeedResponse response : feedData) {
            try {
                String[] latLngPoints = response.getCoords().split(",");
                LatLng point = new LatLng(Double.parseDouble(latLngPoints[0]),
                        Double.parseDouble(latLngPoints[1]));
                if (response.getCategoryIcon() != null
                        && !response.getCategoryIcon().isEmpty()) {
                    Glide.with(getActivity())
                            .asBitmap()
                            .load(response.getCategoryIcon())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                            Transition<? super Bitmap> transition) {
                                    if (getActivity() == null ||
                                            getActivity().isDestroyed()
                                            || ipawsMarkers == null) {
                                        return;
                                    }
                                    Marker marker =
                                            googleMap.addMarker(new
                                                    MarkerOptions()
                                                    .snippet(response.getWhat() + "IPAWS")
                                                    .position(point)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(resource)));
                                    marker.setTag(response);
                                    ipawsMarkers.put(response.getWhatID(), marker);
                                }
                            });
                } else {
                    Marker marker =
                            googleMap.addMarker(new
                                    MarkerOptions()
                                    .snippet(response.getWhat() + "IPAWS")
                                    .position(point)
                                    .icon(UiHelper.drawableToMarkerIcon(getActivity(),
                                            R.drawable.ic_weather_banner_icon)));
                    marker.setTag(response);
                    ipawsMarkers.put(response.getWhatID(), marker);
                }
            } catch (Exception e) {
                Log.d("PARSE FAIL", "IPAWS FORMAT EXCEPTION");
            }
        }
    }

    /**
     * Replaces announcement markers. A bundled marker icon is used unless a map icon URL is given,
     * which is downloaded first. The snippet is the WhatID plus "ANNOUNCEMENT", which
     * onMarkerClick detects.
     */
    private void addAnnouncementMarkers(List<AggregatedHomeFeedResponse> feedData) {
        if (googleMap == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isDestroyed()
                            || getActivity().isFinishing()) {
                        return;
                    }
                    addAnnouncementMarkers(feedData);
                }

            }, 1000l);
            return;
        }

        if (feedData == null) {
            if (announcementMarkers != null && announcementMarkers.size() > 0) {
                clearAnnouncementMarkers();
            }
            return;
        }

        if (announcementMarkers == null) {
            announcementMarkers = new HashMap<>();
        } else {
            clearAnnouncementMarkers();
        }

        for (AggregatedHomeFeedResponse response : feedData) {
            String lat = response.getLat();
            // Items whose latitude is null, "0" or empty have no place on the map and are skipped.
            if (lat == null || lat.equals("0") || lat.isEmpty()) {
                continue;
            }

            try {
                if (response.getIconUrl_Map() == null || response.getIconUrl_Map().isEmpty()) {
                    Marker marker =
                            googleMap.addMarker(new
                                    MarkerOptions()
                                    .snippet(response.getWhatID() + "ANNOUNCEMENT")
                                    .position(new LatLng(Double.parseDouble(response.getLat()),
                                            Double.parseDouble(response.getLon())))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.a_n_map_marker)));
                    marker.setTag(response);
                    announcementMarkers.put(response.getWhatID(), marker);
                } else {

                    Glide.with(getActivity())
                            .asBitmap()
                            .load(response.getIconUrl_Map())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                            Transition<? super Bitmap> transition) {

                                    if (getActivity() == null ||
                                            getActivity().isDestroyed()
                                            || announcementMarkers == null) {
                                        return;
                                    }
                                    Marker marker =
                                            googleMap.addMarker(new
                                                    MarkerOptions()
                                                    .snippet(response.getWhatID()
                                                            + "ANNOUNCEMENT")
                                                    .position(new LatLng(Double.parseDouble(response.getLat()),
                                                            Double.parseDouble(response.getLon())))
                                                    .icon(BitmapDescriptorFactory.fromBitmap(resource)));
                                    marker.setTag(response);
                                    announcementMarkers.put(response.getWhatID(), marker);
                                }
                            });
                }

            } catch (Exception e) {
                Log.d("PARSE FAIL", "ANNOUNCMENT FORMAT EXCEPTION");
            }
        }
    }


    /**
     * Even-odd test: it counts the edges from vertex i to i + 1 that a ray from the point crosses,
     * and an odd count means inside. The closing edge from the last vertex back to the first is
     * not checked separately, which suits GeoJSON rings, whose last vertex repeats the first. One
     * crossing gives inside; two give outside.
     */
    private boolean isInsidePolygon(LatLng point, List<LatLng> polygon) {
        int crossings = 0;
        for (int i = 0; i < polygon.size() - 1; i++) {
            if (isRayCrossing(point, polygon.get(i), polygon.get(i + 1))) {
                crossings++;
            }
        }
        return (crossings % 2 == 1);
    }

    /**
     * The ray runs toward larger longitude at the point's latitude. An edge is rejected when both
     * ends lie north of the point, both lie south, or both lie west. Otherwise the edge's line is
     * solved for the longitude at the point's latitude. For point (lat 1, lng 1) and edge (0, 2)
     * to (2, 4): slope lx = (0 - 2) / (2 - 4) = 1, intercept ly = 0 - 2 * 1 = -2, crossing (1 -
     * -2) / 1 = 3 > 1, so it counts.
     */
    private boolean isRayCrossing(LatLng p, LatLng p1, LatLng p2) {
        double ax = p1.latitude;
        double ay = p2.latitude;
        double bx = p1.longitude;
        double by = p2.longitude;
        double cx = p.latitude;
        double cy = p.longitude;
        if ((ax > cx && ay > cx) || (ax < cx && ay < cx) || (bx < cy && by < cy)) {
            return false;
        }
        double lx = (ax - ay) / (bx - by);
        double ly = ax - (bx * lx);
        return ((cx - ly) / lx) > cy;
    }


    /**
     * Picks the "Map" icon path for the screen density: 240 dpi maps to hdpi, 160 to mdpi and 320
     * to xhdpi. Any other density, such as 480, uses the xhdpi path. "" is returned when no
     * "Map" entry exists.
     */
    private String getMapIconUrl(AggregatedHomeFeedResponse response) {
        String val = "";
        if (response == null) {
            return val;
        }
        List<TipIconURLs> feeds = response.getTipIcons();
        if (feeds == null) {
            return val;
        }

        for (TipIconURLs feedItem : feeds) {
            // Only the first entry whose context is "Map" is used.
            if (feedItem.getContext().equals("Map")) {
                int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;

                switch (densityDpi) {
                    case DisplayMetrics.DENSITY_HIGH:
                        return feedItem.getHdpiPath();
                    case DisplayMetrics.DENSITY_MEDIUM:
                        return feedItem.getMdpiPath();
                    case DisplayMetrics.DENSITY_XHIGH:
                        return feedItem.getXhdpiPath();
                    default:
                        return feedItem.getXhdpiPath();
                }
            }
        }
        return val;
    }

    /**
     * Each marker leaves the map, then the lookup map is emptied so later lookups by WhatID find
     * nothing.
     */
    private void clearTipMarkers() {
        List<Marker> markers = new ArrayList<>(tipMarkers.values());
        for (Marker marker : markers) {
            marker.remove();
        }
        tipMarkers.clear();
    }

    private void clearAnnouncementMarkers() {
        List<Marker> markers = new ArrayList<>(announcementMarkers.values());
        for (Marker marker : markers) {
            marker.remove();
        }
        announcementMarkers.clear();
    }

    private void clearIpawsMarkers() {
        List<Marker> markers = new ArrayList<>(ipawsMarkers.values());
        for (Marker marker : markers) {
            marker.remove();
        }
        ipawsMarkers.clear();
    }

    /**
     * Looks up a bundled drawable named by the first Map icon's file name. -1 means there is no
     * Map icon; 0 means there is no drawable with that name.
     */
    private int getMapIconResId(AggregatedHomeFeedResponse response) {
        int val = -1;
        Resources resources = getResources();
        if (response == null) {
            return val;
        }

        List<TipIconURLs> feeds = response.getTipIcons();
        if (feeds == null) {
            return val;
        }

        for (TipIconURLs feedItem : feeds) {
            if (feedItem.getContext().equals("Map")) {
                return resources.getIdentifier(feedItem.getFileName(), "drawable",
                        getActivity().getPackageName());
            }
        }
        return val;
    }


    /**
     * Emergency markers carry a title of "what;category;org" and a snippet of "Reported " plus the
     * item's second line; onMarkerClick relies on the title. Null removes the shown markers, and
     * an empty list leaves them as they are.
     */
    private void addEmergencyMarkers(List<AggregatedHomeFeedResponse> feedItems) {
        if (googleMap == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isDestroyed()
                            || getActivity().isFinishing()) {
                        return;
                    }
                    addEmergencyMarkers(feedItems);
                }

            }, 1000l);
            return;
        }

        if (feedItems == null) {
            if (emergencyMarkers != null && emergencyMarkers.size() > 0) {
                for (Marker marker : emergencyMarkers.values()) {
                    marker.remove();
                }
            }
            return;
        }

        if (feedItems.size() > 0) {
            if (emergencyMarkers == null) {
                emergencyMarkers = new HashMap<>();
            } else {
                for (Marker marker : emergencyMarkers.values()) {
                    marker.remove();
                }
            }
            for (AggregatedHomeFeedResponse response : feedItems) {
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(response.getLat()),
                                Double.parseDouble(response.getLon())))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_emergency_small))
                        .title(response.getWhat() + ";" + response.getCategoryName() + ";" +
                                response.getOrgName())
                        .snippet("Reported " + response.getLine2()));

                emergencyMarkers.put(response.getWhatID(), marker);
            }
        }

    }

    /**
     * Counts distinct organisation ids. With one, the description reads "at " plus that
     * organisation's name; with more, a shared multiple-organisations string. Three emergencies
     * from one organisation give the plural count for 3 and "at" with that name. Null hides the
     * banner.
     */
    private void updateEmergencyBanner(List<AggregatedHomeFeedResponse> data) {
        ApiClientFactory.chuckerCollector.onError("EMERGENCY API BANNERS RENDERING", new Throwable("TEST"));
        if (data == null) {
            emergencyBanner.setVisibility(View.GONE);
            ApiClientFactory.chuckerCollector.onError("EMERGENCY API BANNERS NO ENTRIES", new Throwable("TEST"));
            return;
        }

        Map<String, String> organisationMap = new HashMap<>();
        for (AggregatedHomeFeedResponse response : data) {
            if (organisationMap.get(response.getOrgID()) == null) {
                organisationMap.put(response.getOrgID(), response.getOrgName());
            }
        }

        if (data.size() > 0) {
            emergencyBanner.setVisibility(View.VISIBLE);
            String result = getResources().
                    getQuantityString(R.plurals.home_emergency_count, data.size(), data.size());
            if (organisationMap.size() == 1) {
                String org = organisationMap.values().iterator().next();
                emergencyBannerDesc.setText("at " + org);

            } else {
                emergencyBannerDesc.setText(getString(R.string.emergency_banner_multiple));
            }
            emergencyBannerTitle.setText(result);
            ApiClientFactory.chuckerCollector.onError("EMERGENCY API BANNERS RENDERED", new Throwable("TEST"));
        }
    }


    /**
     * Sends one model that holds only the emergency id, with stopMonitoring set. A null activity
     * ends in the catch block and is only logged.
     */
    private void stopEmergencyMonitoring(String emergencyID) {
        try {
            Intent mServiceIntent = new Intent(getActivity(), EmergencyLocationMonitoringService.class);
            mServiceIntent.putExtra("stopMonitoring", true);
            GeofenceModel[] emergencyGeofenceArray = new GeofenceModel[1];
            GeofenceModel geofenceModel = new GeofenceModel();
            geofenceModel.setEmergencyID(emergencyID);
            emergencyGeofenceArray[0] = geofenceModel;
            mServiceIntent.putExtra("emergencyGeoJsonData", emergencyGeofenceArray);
            getActivity().startService(mServiceIntent);
        } catch (Exception e) {
            Logger.getInstance().error("STOP_LOCATION_MONITOR_FAILING", "RUNTIME EXCEPTION");
        }
    }

    /**
     * Asks the service to stop entirely through the stopservice extra.
     */
    private void stopEmergencyService() {
        try {
            Intent mServiceIntent = new Intent(getActivity(), EmergencyLocationMonitoringService.class);
            mServiceIntent.putExtra("stopservice", true);
            getActivity().startService(mServiceIntent);
        } catch (Exception e) {
            Log.d("Errror", "Monitoring error");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Location updates can be requested only on a connected client, so they start here.
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Connection problems show a toast only while the activity is alive.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        Toast.makeText(getActivity(), "Connection Suspended", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        Toast.makeText(getActivity(), connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        LatLng latestLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The position is stored first, because moveToCurrentLocation reads it from
        // SessionManager.
        SessionManager.getInstance().setCurrentLatLng(latestLatLng);
        moveToCurrentLocation();
    }

    private void requestLocationUpdates() {
        if (getActivity() == null) {
            return;
        }
        // Returns without requesting when neither fine nor coarse location is granted. Updates
        // then do not start for this connection.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    protected void unregisterLocationUpdates() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed while the client is still connected, and the client is disconnected
        // after that.
        unregisterLocationUpdates();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onMarkerDragStart(Marker point) {
        // The info window is hidden while the pin moves.
        point.hideInfoWindow();
    }

    @Override
    public void onMarkerDragEnd(Marker point) {
        // The dragged pin is selectedMarker: focusOnLocation removes it, and placeSearchMarker
        // adds a fresh pin at the drop point before the address lookup.
        focusOnLocation(point.getPosition());
        placeSearchMarker(point.getPosition());
        fetchAddressForLatLng(point.getPosition());
    }


    /**
     * Lets the host push a feed directly; it takes the same path as the bus events.
     */
    public void updateItems(List<AggregatedHomeFeedResponse> data, RxBusFeedData.FEED_TYPE feedType) {
        handleFeedData(data, feedType);
    }

    /**
     * Draws one IPAWS polygon in the plain polygon colours. Nothing is drawn while the map is not
     * ready, and there is no retry. Parse errors are logged.
     */
    public void setGeoJson(String geoJson) {
        if (getActivity() == null) {
            return;
        }
        if (googleMap == null) {
            return;
        }
        try {
            JSONObject geoJsonObject = new JSONObject(geoJson);
            GeoJsonLayer geojsonlayer = new GeoJsonLayer(googleMap, geoJsonObject);
            geojsonlayer.addLayerToMap();
            GeoJsonPolygonStyle geoJsonPolygonStyle = geojsonlayer.getDefaultPolygonStyle();
            geoJsonPolygonStyle.setFillColor(ContextCompat.getColor(getActivity(), R.color.polygon_fill));
            geoJsonPolygonStyle.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.polygon_stroke));
            geoJsonPolygonStyle.setStrokeWidth(2.0f);
            ipawsPolygons.add(geojsonlayer);
        } catch (Exception e) {
            Logger.getInstance().error("TAG", "IPAWS POLYGON FAILURE");
        }
    }

    /**
     * Takes the IPAWS polygons off the map; organisation geofences are not touched.
     */
    public void clearItems() {
        if (ipawsPolygons == null || ipawsPolygons.size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (googleMap == null) {
            return;
        }
        for (GeoJsonLayer layer : ipawsPolygons) {
            layer.removeLayerFromMap();
        }
    }


    private void clearPlaceholder() {

    }

    private void initDependencies() {
        // Built in onCreate, when getActivity() is already attached.
        prefs = new PreferencesHelper(getActivity());
    }

    /**
     * One entry per organisation of the explore result, carrying what the geofence lookups,
     * the tip flow and the organisation toast read.
     */
    private OrganisationDetailsModel[] toOrganisationDetails(List<OrganizationsAvailable> available) {
        if (available == null) {
            // An empty array keeps the loops over organisations from failing on null.
            return new OrganisationDetailsModel[0];
        }
        OrganisationDetailsModel[] details = new OrganisationDetailsModel[available.size()];
        for (int i = 0; i < available.size(); i++) {
            OrganizationsAvailable org = available.get(i);
            details[i] = new OrganisationDetailsModel(org.getOrgID(), org.getOrgName());
            details[i].setOrgLogo(org.getOrgLogo());
            details[i].setUserRole(org.getNetworkRole());
            details[i].setOrgSelected(org.getInOrgGeofence());
            details[i].setPublicEmergencyEnabled(org.getPublicEmergenciesEnabled());
            details[i].setPublicTipsEnabled(org.getPublicTipsEnabled());
            details[i].setAnnouncementAdmin(org.getIsAnnouncementAdmin());
        }
        return details;
    }

    /**
     * A push received while the app is open: its title and message in a dialog.
     */
    private void showNotificationDialog(String title, String message,
                                        PunchNotificationModel.PunchNotificationTypes type,
                                        String notificationId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

}
