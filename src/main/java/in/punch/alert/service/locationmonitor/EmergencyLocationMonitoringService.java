/*
 * Runs as a started foreground service that tracks the device's location while emergencies are
 * active and reports it to the server along with nearby beacon distances. Start intents carry
 * extras that add or remove emergency geofence models or stop the service. Starting monitoring
 * connects the Google location client, requests the beacon list, and begins BLE scanning once that
 * list arrives. Each location fix, and each ranging timer tick whose beacon readings differ from
 * the last snapshot, tests the position against every active emergency's fences and posts an
 * update for each emergency the user is inside. Ranged beacons are shared by the scan callback,
 * the update sender and the result handler, and become the new snapshot after each successful
 * update. The service stops itself once no emergencies remain.
 */
package in.punch.alert.service.locationmonitor;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.SourceGeoFences;
import in.punch.alert.api.v2.model.emergency.UpdateEmergencyUserLocationRequest;
import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.presenter.EmergencyPresenter;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.response.PunchBeacon;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.GeofenceModel;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.logging.Logger;
import in.punch.alert.service.pushnotifications.PunchNotificationBus;
import in.punch.alert.ui.launch.SplashScreenActivity;
import in.punch.alert.util.DeviceInfoUtil;
import in.punch.alert.util.UiHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.BeaconType;

public class EmergencyLocationMonitoringService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ServiceListener {


    private static final String TAG = "EmergencyLocationMonitoringService";

    /**
     * Holds the last known position for the class. onCreate seeds it from the session, and every
     * fix and every sendLocationUpdate overwrites it. addEmergencies and the ranging timer reuse
     * it to re-run the geofence check without waiting for a new fix.
     */
    public static LatLng currentLatLng;
    /**
     * Static, so it outlives one instance in the same process, but onCreate resets it to 0. Any
     * non-zero value means startForeground has already been called, so repeated start intents do
     * not post the notification again.
     */
    private static int foregroundFlag;
    private LocationRequest locationRequest;
    private GoogleApiClient googleApiClient;
    private EmergencyPresenter emergencyApi;
    /**
     * Emergencies being monitored, unique by emergency ID. The service shuts itself down when this
     * list becomes empty.
     */
    private ArrayList<GeofenceModel> activeEmergencies;

    //beacon related declaration
    public static ArrayList<PunchBeacon> punchBeacons = new ArrayList<>();
    /**
     * Fetched lazily in startBleScan and kept static; stopBluetoothScanning stops the scan through
     * it.
     */
    private static BluetoothAdapter bluetoothAdapter;
    public static boolean scanEnabled;
    public static LatLngBounds mapBounds;
    public static String statusMessage;
    /**
     * Latest reading per beacon ID, written by the scan callback and read by sendLocationUpdate
     * and hasBeaconDistanceChanged. onResult clears it after a successful update, and
     * hasBeaconDistanceChanged may set it to null, so every reader checks for null.
     */
    private HashMap<String, PunchBeacon> rangedBeacons;
    /**
     * Comma-joined list of "id|distance m" entries built by the last sendLocationUpdate. onResult
     * only snapshots the readings when this is non-empty.
     */
    private String beaconProximity;
    private NotificationManager notificationManager;
    /**
     * Major values already written to the beacon log, so each major is logged once per instance
     * even when several beacons share it.
     */
    private List<String> detectedBeaconKeys = new ArrayList<>();
    private Timer rangingTimer;
    /**
     * Bound to the main looper so the timer's own thread never runs the geofence check.
     */
    private final Handler rangingHandler = new Handler(Looper.getMainLooper());
    /**
     * Snapshot of rangedBeacons taken when a location update succeeds; hasBeaconDistanceChanged
     * compares the fresh readings against it.
     */
    private HashMap<String, PunchBeacon> previousBeacons = new HashMap<>();


    @Override
    public void onCreate() {
        super.onCreate();

        rangedBeacons = new HashMap<>();
        activeEmergencies = new ArrayList<>();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        foregroundFlag = 0;
        // Starts from the session's stored position so a geofence check can run before the first
        // fix arrives.
        if (SessionManager.getInstance().getCurrentLatLng() != null) {
            currentLatLng = SessionManager.getInstance().getCurrentLatLng();
        }
        // The service is the listener, so every request result comes back through onResult or
        // onError, identified by its tag string.
        emergencyApi = new EmergencyPresenter(this, false);

        Logger.getInstance().debug("PUNCH SERVICE",  "STARTED");

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra may be absent, in which case emergencyGeoJsonData stays null and
            // addEmergencies returns without doing anything.
            Parcelable[] emergencyGeoJsonDataParcelAbles = intent.getParcelableArrayExtra("emergencyGeoJsonData");
            GeofenceModel[] emergencyGeoJsonData = null;

            if (emergencyGeoJsonDataParcelAbles != null) {
                emergencyGeoJsonData = new GeofenceModel[emergencyGeoJsonDataParcelAbles.length];
                for (int position = 0; position < emergencyGeoJsonDataParcelAbles.length; position++) {
                    // Each element is expected to be a GeofenceModel; any other Parcelable type
                    // makes this cast throw.
                    emergencyGeoJsonData[position] = (GeofenceModel) emergencyGeoJsonDataParcelAbles[position];
                }
            }

            boolean startMonitoring = intent.getBooleanExtra("startMonitoring", false);
            boolean stopMonitoring = intent.getBooleanExtra("stopMonitoring", false);
            boolean stopService = intent.getBooleanExtra("stopservice", false);

            // The three flags are checked independently and in this order, so one intent can add,
            // remove and stop in a single call.
            if (startMonitoring) {
                if (foregroundFlag == 0) {
                    // The service enters the foreground before any client or scan work starts, and
                    // only on the first start intent of this instance.
                    startForeground(8466503, buildForegroundNotification());
                    foregroundFlag = 10;
                }
                // Both calls run on every start intent. The client is built only once, while the
                // beacon list is requested again each time.
                buildApiClient();
                fetchAllBeacons();

                addEmergencies(emergencyGeoJsonData);
            }
            if (stopMonitoring) {
                removeEmergencies(emergencyGeoJsonData);
            }

            if (stopService) {
                shutdownMonitoring();
            }
        }
        // With START_STICKY the system recreates the service after killing it and may deliver a
        // null intent, which the null check above turns into a no-op.
        return START_STICKY;
    }

    private void buildApiClient() {
        //creating location requests
        if (locationRequest == null && googleApiClient == null) {
            locationRequest = new LocationRequest();
            // Updates arrive at most every 15 s, and only after the device has moved at least 10
            // m.
            locationRequest.setInterval(15 * 1000L);
            locationRequest.setFastestInterval(15 * 1000L);
            locationRequest.setSmallestDisplacement(10.0f);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();

            googleApiClient.connect();

        }
    }

    private void requestLocationUpdates() {
        // Returns without requesting updates only when both fine and coarse permission are
        // missing; either one is enough to continue.
        if (androidx.core.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Location updates are removed while the client is still connected. Disconnecting first
        // would make stopLocationUpdates skip the removal.
        stopLocationUpdates();
        stopBluetoothScanning();

        if (googleApiClient != null && googleApiClient.isConnected())
            googleApiClient.disconnect();
    }

    protected void stopLocationUpdates() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }


    //region event handlers

    private void addEmergencies(GeofenceModel[] geofenceModels) {

        // An intent without the emergency array adds nothing and skips the immediate geofence
        // check.
        if (geofenceModels == null) {
            return;
        }

        for (GeofenceModel geofenceModel : geofenceModels) {

            // Models without an ID are skipped because the duplicate check and every server call
            // key on it.
            if (geofenceModel.getEmergencyID() == null) {
                continue;
            }

            boolean found = false;
            // Linear search by ID, so sending the same emergency twice keeps the first model and
            // ignores the later one.
            for (GeofenceModel existingGeofenceModel : activeEmergencies) {

                //don't add if the emergency is already there in the list
                if (existingGeofenceModel.getEmergencyID().equals(geofenceModel.getEmergencyID())) {
                    found = true;
                    break;
                }
            }

            if (!found)
                activeEmergencies.add(geofenceModel);
        }

        //make an explicit check if we're already within a geofence
        if (activeEmergencies.size() > 0 && currentLatLng != null) {
            // Uses the last known position so an emergency that starts while the user is already
            // inside its fence is reported at once. Otherwise it would wait for the next fix,
            // which needs 15 s and a 10 m move.
            checkGeofenceEntry(currentLatLng);

        }
    }

    private void removeEmergencies(GeofenceModel[] allClearEmergencyModels) {

        //iterate through the allclearemergencies and clear them from the service

        ArrayList<GeofenceModel> existingEmergencies = new ArrayList<>();

        // With nothing being monitored, any stop request ends the service directly.
        if (activeEmergencies == null || activeEmergencies.size() == 0) {
            shutdownMonitoring();
            return;
        }

        // Matching is by emergency ID, and IDs in the request that are not being monitored are
        // ignored. Matches are collected first and removed after the loops, since removing inside
        // the for-each over activeEmergencies would throw a ConcurrentModificationException.
        for (GeofenceModel allClearEmergencyModel : allClearEmergencyModels) {
            for (GeofenceModel geofenceModel : activeEmergencies) {
                if (geofenceModel.getEmergencyID().equals(allClearEmergencyModel.getEmergencyID())) {
                    existingEmergencies.add(geofenceModel);
                    break;
                }
            }
        }

        activeEmergencies.removeAll(existingEmergencies);

        // Stops only once the last monitored emergency has been cleared; partial clears keep
        // tracking the rest.
        if (activeEmergencies.size() == 0) {
            Logger.getInstance().debug(TAG, "no active emergencies remain, shutting down");

            shutdownMonitoring();
        }
    }

    private void sendLocationUpdate(LatLng location, String emergencyID) {

        Double latitude = location.latitude;
        Double longitude = location.longitude;

        // Also refreshes the shared position, so the ranging timer re-checks from this point.
        currentLatLng = location;

        StringBuilder beaconProximityBuilder = new StringBuilder();
        // rangedBeacons is written by the scan callback; if iteration throws, the error is logged
        // and whatever was appended so far is kept.
        try {
            if (rangedBeacons != null && rangedBeacons.size() > 0) {

                for (PunchBeacon beacon2 : rangedBeacons.values()) {
                    // Each entry becomes "<beaconID>|<distance>m" with two decimals in English
                    // number format. For example, ID B7 at distance 2.5 gives "B7|2.50m,".
                    beaconProximityBuilder.append(String.format(Locale.ENGLISH, "%s|%.2fm",
                            beacon2.getBeaconID(), beacon2.getDistance()));
                    beaconProximityBuilder.append(",");
                }
            }
        }catch (Exception ex) {
            Logger.getInstance().debug("RANGING", "REMOVED ELSE WHERE");
        }
        beaconProximity = "";
        // Drops the trailing comma, so "B7|2.50m,A1|0.80m," becomes "B7|2.50m,A1|0.80m". Any
        // non-empty builder holds at least one full entry, so the length check only excludes the
        // empty case.
        if (beaconProximityBuilder.length() > 1) {
            beaconProximity = beaconProximityBuilder.substring(0, beaconProximityBuilder.length() - 1);
        }

        // Without an active emergency or a signed-in session nothing is sent, and the whole
        // service stops.
        if (activeEmergencies.size() > 0 && SessionManager.getInstance().hasSession()) {
            UpdateEmergencyUserLocationRequest updateEmergencyUserLocationRequest = new UpdateEmergencyUserLocationRequest();

            updateEmergencyUserLocationRequest.oUserLocation.UserID = SessionManager.getInstance().getUserId();
            updateEmergencyUserLocationRequest.oUserLocation.DeviceName = DeviceInfoUtil.getManufacturer();
            updateEmergencyUserLocationRequest.oUserLocation.Lat = Double.toString(latitude);
            updateEmergencyUserLocationRequest.oUserLocation.Lon = Double.toString(longitude);
            updateEmergencyUserLocationRequest.oUserLocation.TZ = DeviceInfoUtil.getTimeZoneOffset();
            updateEmergencyUserLocationRequest.oUserLocation.DeviceID = "999";
            updateEmergencyUserLocationRequest.oUserLocation.BLEProximity = beaconProximity;

            if (emergencyID != null) {
                // The tag carries the emergency ID after a semicolon. onError splits on it to find
                // which emergency a FORBIDDEN reply refers to, and onResult matches on the prefix.
                emergencyApi.updateUserLocation(emergencyID, updateEmergencyUserLocationRequest, "EMERGENCY_UPDATE_LOCATION;" + emergencyID);
            } else {
                if (activeEmergencies != null && activeEmergencies.size() > 0) {
                    // With no specific ID, the same request goes to every active emergency. A
                    // model with a null ID ends the method, so emergencies after it in the list
                    // are not updated.
                    for (GeofenceModel geofenceModel : activeEmergencies) {
                        if (geofenceModel.getEmergencyID() == null)
                            return;

                        emergencyApi.updateUserLocation(geofenceModel.getEmergencyID(), updateEmergencyUserLocationRequest, "EMERGENCY_UPDATE_LOCATION;" + geofenceModel.getEmergencyID());
                    }
                }
            }
        } else {
            this.shutdownMonitoring();
        }
    }

    private void fetchAllBeacons() {
        if (SessionManager.getInstance().hasSession()) {
            // Requests the beacon list under the tag "EMERGENCY_GET_ALL_BEACONS". The array
            // arrives in onResult, which stores it and starts BLE scanning.
            emergencyApi.cancelEmergency(SessionManager.getInstance().getUserId(), "EMERGENCY_GET_ALL_BEACONS");
        }
    }

    private void shutdownMonitoring() {
        // Location updates are removed before stopSelf; the client disconnect and the Bluetooth
        // shutdown happen later in onDestroy.
        stopLocationUpdates();
        Logger.getInstance().debug(TAG, "all emergencies are cleared, shutting down");
        stopForeground(true);
        stopSelf();
    }
    //endregion

    //region Googleapi clients and location events
    @Override
    public void onLocationChanged(Location location) {

        Logger.getInstance().debug(TAG, "received location update");

        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Every fix runs the geofence check, which both reports the position and shuts the service
        // down when nothing is active.
        checkGeofenceEntry(currentLatLng);
    }

    private void checkGeofenceEntry(LatLng currentLatLng) {
        //shutdown service if there are no emergencies active
        if (activeEmergencies == null || activeEmergencies.size() == 0) {
            stopForeground(true);
            stopSelf();
        }

        if (activeEmergencies != null && activeEmergencies.size() > 0) {
            for (GeofenceModel activeEmergency : activeEmergencies) {

                // Models already flagged as inside their fence are reported without a polygon
                // test.
                if (activeEmergency.isInGeoFence()) {
                    sendLocationUpdate(currentLatLng, activeEmergency.getEmergencyID());
                    continue;
                }

                if (activeEmergency.getAllEmergencyGeoFenceVertices() == null)
                    continue;

                // An emergency can have several fences. The first fence that contains the point
                // triggers one update and the rest are skipped, so each emergency is reported at
                // most once per check.
                for (SourceGeoFences sourceGeoFence : activeEmergency.getAllEmergencyGeoFenceVertices()) {
                    if (isPointInPolygon(currentLatLng, sourceGeoFence.getGeoFence())) {
                        sendLocationUpdate(currentLatLng, activeEmergency.getEmergencyID());
                        break;
                    }
                }
            }
        }
    }

    private boolean isPointInPolygon(LatLng tap, List<LatLng> polygon) {
        int intersectCount = 0;
        // Only consecutive vertex pairs form edges, so the list must repeat its first vertex at
        // the end for the closing edge to count. A list with fewer than two points has no edges
        // and is treated as outside.
        for (int j = 0; j < polygon.size() - 1; j++) {
            if (rayCastIntersect(tap, polygon.get(j), polygon.get(j + 1))) {
                intersectCount++;
            }
        }

        // For example, from outside a convex fence the eastward ray enters and leaves it for 2
        // crossings; from inside it only leaves, for 1.
        return ((intersectCount % 2) == 1); // odd = inside, even = outside;
    }

    /**
     * Tests whether a ray running east from the point, toward larger longitude, crosses the edge
     * from A to B. Latitude is treated as y and longitude as x on a flat plane.
     */
    private boolean rayCastIntersect(LatLng tap, LatLng vertA, LatLng vertB) {

        double aY = vertA.latitude;
        double bY = vertB.latitude;
        double aX = vertA.longitude;
        double bX = vertB.longitude;
        double pY = tap.latitude;
        double pX = tap.longitude;

        if ((aY > pY && bY > pY) || (aY < pY && bY < pY)
                || (aX < pX && bX < pX)) {
            return false; // a and b can't both be above or below pt.y, and a or
            // b must be east of pt.x
        }

        // A vertical edge, with the same longitude at both ends, has no finite slope; it is
        // crossed exactly when it lies east of the point.
        if (aX == bX) {
            return aX > pX;
        }
        // For example, with A at (lat 0, lon 1), B at (lat 2, lon 3) and the point at (lat 1, lon
        // 0): m = 1, bee = -1 and x = 2. That lies east of 0, so the edge counts.
        double m = (aY - bY) / (aX - bX); // Rise over run
        double bee = (-aX) * m + aY; // y = mx + b
        double x = (pY - bee) / m; // algebra is neat!

        return x > pX;
    }
    //endregion

    //region success and failure callbacks and UI interactions
    @Override
    public void onError(String status, String tag) {


        int errorCode[] = {1, 2, 2, 3, 4};

        boolean castError = false;
        // Only the all-emergencies request is subject to the cast-error check; the switch has no
        // other case.
        switch (tag) {
            case "EMERGENCY_GET_ALL_EMERGENCIES":
                castError = true;

        }

        if (castError) {
            // A cast error on that request ends the service outright, without removing location
            // updates first.
            if (status.equals(ErrorMessages.castErrorKey)) {
                stopForeground(true);
                stopSelf();
            }
        }

        // A FORBIDDEN reply to a location update drops that emergency and publishes an
        // EMERGENCYRESOLVED notification for its ID. The service keeps running until a later
        // geofence check finds the list empty.
        if (tag.contains("EMERGENCY_UPDATE_LOCATION")) {
            if (status.equals("FORBIDDEN")) {
                // For example, "EMERGENCY_UPDATE_LOCATION;42" splits into two parts with 42 as the
                // ID. An ID that itself contains a semicolon gives more parts and is ignored.
                String[] emergencyIDs = tag.split(";");

                if (emergencyIDs.length == 2) {
                    if (activeEmergencies != null && activeEmergencies.size() > 0) {
                        // Replaced by the matching active emergency if there is one; the non-null
                        // ID check below gates both the removal and the publish.
                        GeofenceModel lastGeofenceModel = new GeofenceModel();

                        for (GeofenceModel geofenceModel : activeEmergencies) {
                            if (geofenceModel.getEmergencyID().equals(emergencyIDs[1])) {
                                lastGeofenceModel = geofenceModel;
                                break;
                            }
                        }

                        if (lastGeofenceModel.getEmergencyID() != null) {
                            // Removal happens after the loop has ended, so the list is not changed
                            // while it is being iterated.
                            activeEmergencies.remove(lastGeofenceModel);

                            PunchNotificationModel model = new PunchNotificationModel();
                            model.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.EMERGENCYRESOLVED);
                            model.setNotificationID(lastGeofenceModel.getEmergencyID());

                            PunchNotificationBus.getInstance().publish(model);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Object result, String tag) {
        switch (tag) {
            case "EMERGENCY_GET_ALL_BEACONS": {
                // The result for this tag is expected to be a PunchBeacon array.
                PunchBeacon[] allPunchBeacons = (PunchBeacon[]) result;
                if (allPunchBeacons != null && allPunchBeacons.length > 0) {
                    // Bluetooth is enabled in the settings but the device has no adapter
                    if (SessionManager.getInstance().isBluetoothPermissionEnabled() && BluetoothAdapter.getDefaultAdapter() == null) {
                        return;
                    }

                    // Replaces the shared static list rather than appending, so the fetch repeated
                    // on each start intent does not duplicate beacons.
                    punchBeacons.clear();
                    punchBeacons.addAll(Arrays.asList(allPunchBeacons));

                    if (punchBeacons.size() > 0) {
                        startBleScan();
                    }
                }
            }

        }

        // After any successful location update, the current readings become the baseline for
        // hasBeaconDistanceChanged, and rangedBeacons is emptied so the next report only carries
        // beacons seen again. Nothing moves when the last update carried no beacons.
        if (tag.contains("EMERGENCY_UPDATE_LOCATION")) {
            previousBeacons.clear();
            if (rangedBeacons != null && rangedBeacons.size() > 0 && !beaconProximity.isEmpty()) {
                for (Map.Entry<String, PunchBeacon> entry : rangedBeacons.entrySet()) {
                    String key = entry.getKey();
                    PunchBeacon value = entry.getValue();
                    previousBeacons.put(key, value);
                }
                rangedBeacons.clear();
            }
        }
    }

    @Override
    public void onFinished() {
        //do nothing
    }

    @Override
    public void onConnectionSuspended(int i) {
        //do nothing
    }

    @Override
    public void onStarted() {
        //do nothing
    }


    private void stopBluetoothScanning() {
        // Does nothing when the Bluetooth setting is off, matching startBleScan, which neither
        // scans nor schedules the timer in that case.
        if (!SessionManager.getInstance().isBluetoothPermissionEnabled()) {
            return;
        }
        if (bluetoothAdapter != null)
            bluetoothAdapter.stopLeScan(leScanCallback);

        // Also powers the adapter off through setBluetoothPowered.
        setBluetoothPowered(false);
        cancelRangingTimer();
    }

    private void cancelRangingTimer() {
        if (rangingTimer != null) {
            rangingTimer.cancel();
            // Cancels future runs. Removing the handler's callbacks also drops any geofence check
            // the timer already posted that the main thread has not yet run.
            rangingTimer.purge();
            rangingHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // Updates can only be requested once the client is connected, so this is the point where
        // location tracking actually begins.
        requestLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.getErrorMessage() != null) {
            // Failures without a message are ignored; the client is not retried.
            UiHelper.showBottomToast(this, result.getErrorMessage(), true);
        }
    }

    private void startBleScan() {

        if (!SessionManager.getInstance().isBluetoothPermissionEnabled()) {
            return;
        }
        if ((punchBeacons != null && punchBeacons.size() > 0)) {

            if (bluetoothAdapter == null) {
                // Looked up once and kept in the static field for later calls and for
                // stopBluetoothScanning.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            }

            if (bluetoothAdapter != null) {

                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.startLeScan(leScanCallback);
                } else {
                    // enable is asynchronous, so the scan is retried after 3 s on a Handler for
                    // the calling thread's looper. It starts only if the adapter reports enabled
                    // by then; otherwise no scan starts from this call.
                    bluetoothAdapter.enable();
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                                    bluetoothAdapter.startLeScan(leScanCallback);
                                }
                            }
                        }, 3000);
                    } catch (Exception ex) {
                        Logger.getInstance().debug("BLE", "BLE SCAN FAILED");
                    }
                }

                // Scheduled whether or not the scan has started; the timer only acts once readings
                // exist.
                scheduleRangingTimer();

            }
        }
    }

    /**
     * Created once per instance. The first run is after 7 s, then every 10 s; each run is posted
     * to the main thread, where location and beacon scan callbacks also run.
     */
    private void scheduleRangingTimer() {
        // An existing timer is kept, so repeated calls never stack timers.
        if (rangingTimer != null) {
            return;
        }
        rangingTimer = new Timer();
        rangingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                rangingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reuses the last known position, so beacon changes are reported even when
                        // the device has not moved the 10 m the location request needs.
                        if (rangedBeacons != null && hasBeaconDistanceChanged() && currentLatLng != null) {
                            checkGeofenceEntry(currentLatLng);
                        }
                    }
                });
            }

        }, 7 * 1000, 10 * 1000);
    }

    /**
     * Returns true when the readings differ enough from the last snapshot to justify a new update.
     * That means different counts, a beacon missing from the snapshot, or a distance that moved by
     * more than 5 in either direction.
     */
    private boolean hasBeaconDistanceChanged() {

        if (rangedBeacons.size() == previousBeacons.size()) {
            if (rangedBeacons.size() > 0) {
                for (String beaconID : rangedBeacons.keySet()) {
                    PunchBeacon newValBeacon = rangedBeacons.get(beaconID);
                    PunchBeacon oldValBeacon = previousBeacons.get(beaconID);

                    Log.d("BLESCANPUNCH", "New becon distance" + newValBeacon.getDistance());
                    // A beacon absent from the snapshot counts as a change on its own, before any
                    // distance is compared.
                    if (oldValBeacon == null) {
                        Log.d("BLESCANPUNCH", "OLD becon not found");
                        return true;
                    } else {
                        Log.d("BLESCANPUNCH", "old becon distance" + oldValBeacon.getDistance());
                    }
                    // For example, a new 3.2 against an old 9.0 gives 5.8, which is over 5 and
                    // returns true. A new 4.0 against an old 6.5 gives 2.5, and the loop moves on
                    // to the next beacon.
                    double temp = (newValBeacon.getDistance() - oldValBeacon.getDistance());
                    if (temp < 0) {
                        temp *= (-1);
                    }
                    Log.d("BLESCANPUNCH", String.valueOf(temp));
                    if (temp > 5) {
                        Log.d("BLESCANPUNCH", "Difference is more than 5");
                        return true;
                    }
                }

                Log.d("BLESCANPUNCH", "Difference is less");
                return false;
            } else {
                // When both maps are empty, rangedBeacons is set to null and the method falls
                // through to return true. The ranging timer's null check then skips further checks
                // until the scan callback creates a new map.
                rangedBeacons = null;
            }
        }
        Log.d("BLESCANPUNCH", "The lists don't match in size");
        return true;
    }

    private static String foregroundChannelId = "foreground_channel_id";
    private static String foregroundChannelName = "Location_monitoring_service";

    private Notification buildForegroundNotification() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // The channel is created only once; later builds reuse the existing channel by its ID.
            if (notificationManager.getNotificationChannel(foregroundChannelId) == null) {
                //create channelid for when we're running above 8.0
                NotificationChannel channel = new NotificationChannel(foregroundChannelId, foregroundChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }

        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.setAction("test.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and refreshes its
        // extras whenever it is rebuilt.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;

        // From Android O on, a notification must name its channel; older versions use the builder
        // without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, foregroundChannelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        notificationBuilder.setContentTitle((CharSequence) "Tracking your location")
                .setContentText((CharSequence) "There is an active emergency in one of your organizations")
                .setSmallIcon(R.drawable.monitoring_notification)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.logo_notification))
                .setCategory("service")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Priority only affects versions before Android O; from O on, the channel importance set
        // above applies.
        if (Build.VERSION.SDK_INT >= 21)
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        return notificationBuilder.build();
    }
    //endregion

    public static boolean setBluetoothPowered(boolean status) {

        // Returns false without touching the adapter when the Bluetooth setting is off.
        if (!SessionManager.getInstance().isBluetoothPermissionEnabled()) {
            return false;
        }

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            boolean isPowered = adapter.isEnabled();

            // Returns the result of enable or disable, which only says whether the change was
            // started, since the adapter switches state asynchronously.
            if (status & !isPowered) {
                return adapter.enable();
            } else if (!status & isPowered) {
                return adapter.disable();
            } else {
                // State is already what we want. Return true because nothing
                // was changed.
                return true;
            }
        } else {
            return false;
        }
    }

    private void appendBeaconLog(String text) {
        // Appends one line per call to beacons.txt in external storage, creating the file on first
        // use. I/O failures are printed and otherwise ignored.
        File logFile = new File(Environment.getExternalStorageDirectory().toString(), "beacons.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice motoDevice, int rssi, byte[] scanRecord) {

                    // Wraps the raw scan result with the current time so the library can classify
                    // it; only iBeacon advertisements are processed further.
                    final BluetoothLeDevice device = new BluetoothLeDevice(motoDevice, rssi, scanRecord, System.currentTimeMillis());
                    final BeaconType type = uk.co.alt236.bluetoothlelib.device.beacon.BeaconUtils.getBeaconType(device);

                    if (type == BeaconType.IBEACON) {
                        // The runnable is executed inline by r.run() below, so its work happens on
                        // the thread that delivered the scan result.
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice beaconDevice = null;
                                try {
                                    // Parsing failures leave beaconDevice null, and the
                                    // advertisement is dropped.
                                    beaconDevice = new uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice(device);
                                } catch (Exception ex) {
                                    Log.d("Failure", "Beacon failure");
                                }
                                if (beaconDevice == null) {
                                    return;
                                }
                                if (!detectedBeaconKeys.contains(String.valueOf(beaconDevice.getMajor()))) {
                                    detectedBeaconKeys.add(String.valueOf(beaconDevice.getMajor()));
                                    String val = "iBEACON DETECTED : " + beaconDevice.getIBeaconData().getUUID() + " |||  Major : " +
                                            beaconDevice.getMajor() + " |||  Minor : " + beaconDevice.getMinor() + "\n";
                                    appendBeaconLog(val);
                                }
                                if (punchBeacons != null && punchBeacons.size() > 0) {
                                    for (PunchBeacon beacon : punchBeacons) {
                                        // A known beacon matches on both major and minor. Its
                                        // reading is stored under the server's beacon ID, with the
                                        // library's accuracy estimate as the distance, replacing
                                        // any earlier reading for that ID.
                                        if (beacon.getMajor() == beaconDevice.getMajor() &&
                                                beacon.getMinor() == beaconDevice.getMinor()) {

                                            PunchBeacon item = new PunchBeacon();
                                            item.setBeaconID(beacon.getBeaconID());
                                            item.setDistance(beaconDevice.getAccuracy());

                                            try {
                                                // Recreated here because hasBeaconDistanceChanged
                                                // can set the map to null.
                                                if (rangedBeacons == null) {
                                                    rangedBeacons = new HashMap<>();
                                                }

                                                rangedBeacons.put(beacon.getBeaconID(), item);
                                            }catch (Exception ex) {
                                                Logger.getInstance().debug("RANGING", "REMOVED ELSE WHERE");
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        r.run();
                    }
                }
            };

    private final Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows a fixed long toast only for messages whose arg1 is 1; all other messages are
            // ignored.
            if (msg.arg1 == 1) {
                Toast.makeText(getApplicationContext(), "Your message", Toast.LENGTH_LONG).show();
            }
        }
    };
}
