/*
 * Gates app start by checking the network, the location permissions and a one-time Bluetooth
 * consent, then finds the device position before choosing the next screen. Each step either
 * returns to wait for user input or moves on. checkConnectionAndPermissions starts the chain, and
 * permission results, dialog buttons and the settings resolution resume it. Once the Google API
 * client connects, location settings are checked and the last known location is used, with live
 * updates as the fallback. The position goes to SessionManager and sets the monitoring bounds,
 * then navigateToHome opens HomeActivity or LaunchActivity.
 */
package in.punch.alert.ui.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.util.ConnectivityChecker;
import in.punch.alert.util.UiHelper;

public class SplashScreenActivity extends AppCompatActivity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Used by the settings check and the update requests, so connectLocationClient builds it
	 * before connecting the client.
	 */
	private LocationRequest locationRequest;
	private AlertDialog.Builder dialogBuilder;
	private GoogleApiClient googleApiClient;
	/**
	 * Read from the launch extras in navigateToHome and passed on to the notification intent; null
	 * when the extras are absent.
	 */
	private String eventId;
	private String transactionId;
	private String accountId;

	/**
	 * Returns true only when every listed permission is granted. Below API 23, or with a null
	 * context or array, it returns true without checking, and an empty array also yields true.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		checkConnectionAndPermissions();
	}

	/**
	 * Each early return leaves a way back in: tapping the message retries, and the permission and
	 * Bluetooth answers continue the chain elsewhere.
	 */
	private void checkConnectionAndPermissions() {
		final ConnectivityChecker checker = new ConnectivityChecker(this);
		if (!checker.isNetworkAvailable()) {
			findViewById(R.id.tv_no_internet).setVisibility(View.VISIBLE);

			// Each failed check sets the listener again, replacing the previous one; a tap reruns
			// the whole check.
			findViewById(R.id.tv_no_internet).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkConnectionAndPermissions();
				}
			});
			return;
		}

		// The no-internet message is hidden as soon as the network is available.
		findViewById(R.id.tv_no_internet).setVisibility(View.GONE);

		if (!hasPermissions(this, locationPermissions)) {
			// 2432 is the request code that onRequestPermissionsResult matches to continue the
			// flow.
			ActivityCompat.requestPermissions(this, locationPermissions, 2432);
			return;
		}

		// Asked once: both dialog buttons mark it as asked, so later launches go straight on to
		// the location step.
		if (!SessionManager.getInstance().isBluetoothPermissionAsked()) {
			showBluetoothPermissionDialog();
			return;
		}

		connectLocationClient();
	}

	private void navigateToHome() {
		if (SessionManager.getInstance().hasSession()) {
			// Extras are copied into fields because the deferred app-link callback below reads
			// them later.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				eventId = extras.getString("EID", null);
				transactionId = extras.getString("TID", null);
				accountId = extras.getString("AID", null);
			}
			Crashlytics.setUserEmail(SessionManager.getInstance().getEmail());
			Crashlytics.setUserName(SessionManager.getInstance().getFullName());
			//open home
			AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
				@Override
				public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

					if (appLinkData != null && appLinkData.getTargetUri() != null && appLinkData.getTargetUri().toString().contains("upgrade")) {
						startActivity(HomeActivity.getSignUpIntent(SplashScreenActivity.this, true));
						finish();
					} else {
						startActivity(HomeActivity.getNotificationIntent(SplashScreenActivity.this, eventId, accountId, transactionId));
						finish();
					}


				}
			});


		} else {
			//open login
			startActivity(new Intent(this, LaunchActivity.class));
			finish();
		}
	}


	/**
	 * A new client is built on each call. The intervals are in milliseconds, so updates come at
	 * most every six seconds. The outcome arrives in onConnected or onConnectionFailed.
	 */
	private void connectLocationClient() {
		locationRequest = new LocationRequest();
		locationRequest.setInterval(6000L);
		locationRequest.setFastestInterval(6000L);
		locationRequest.setPriority(100);

		googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
		    .addOnConnectionFailedListener(this).build();
		googleApiClient.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConnected(Bundle bundle) {

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
		builder.setAlwaysShow(true);

		LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult locationSettingsResult) {

				final Status status = locationSettingsResult.getStatus();
				locationSettingsResult.getLocationSettingsStates();
				// Other status codes take no action, leaving the splash screen waiting.
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:
					fetchLastLocation();
					break;
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					// 1000 is the request code that onActivityResult matches; the user's answer
					// resumes the flow there.
					try {
						// Open screen for user to enable location settings.
						status.startResolutionForResult(SplashScreenActivity.this, 1000);
					} catch (IntentSender.SendIntentException e) {
						UiHelper.showBottomToast(SplashScreenActivity.this, "Unable to fetch your location, Please try again", true);
					}
					break;
				case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
					// The user must enable location by hand here; the flow does not continue by
					// itself.
					Toast.makeText(SplashScreenActivity.this, "Play services error, Enable your location manually", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	private void fetchLastLocation() {
		// Stops only when both fine and coarse are missing, so coarse alone is enough to proceed.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
		    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			showPermissionDeniedDialog(getString(R.string.permission_denied));
			return;
		}

		// The last known location can be null, so handleLocation falls back to requesting live
		// updates.
		LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
			@Override
			public void onSuccess(Location location) {
				handleLocation(location);
			}

			public void handleLocation(Location location) {
				if (location != null) {
					LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					SessionManager.getInstance().setCurrentLatLng(currentLatLng);
					updateMonitoringBounds(currentLatLng);
					navigateToHome();
				} else {
					if (ActivityCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					    && ActivityCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						showPermissionDeniedDialog(SplashScreenActivity.this.getString(R.string.permission_denied));
						return;
					} else {
						// Updates go to onLocationChanged on this activity, which stops them after
						// the first fix.
						LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, SplashScreenActivity.this);
					}


				}
			}
		}).addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// A failed lookup takes the same fallback as a null location: live updates, if
				// permission is still held.
				if (ActivityCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				    && ActivityCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					showPermissionDeniedDialog(getString(R.string.permission_denied));
					return;
				}
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, SplashScreenActivity.this);
			}
		});

	}

	protected void stopLocationUpdates() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		UiHelper.showBottomToast(this, "Could not connect to Google Play Services", true);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		UiHelper.showBottomToast(this, "Please update your Google Play Services to use SafetyApp", true);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Answer to the settings resolution started in onConnected: OK retries the location fetch,
		// cancel closes this screen, and other codes do nothing.
		case 1000:
			switch (resultCode) {
			case Activity.RESULT_OK:
				fetchLastLocation();
				break;
			case Activity.RESULT_CANCELED:
				finish();
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2432: {

			// The first denied permission decides the outcome, except a denied precise permission
			// while approximate is granted. With empty arrays the loop does
			// nothing and the flow continues to the Bluetooth step.
			for (int i = 0, len = permissions.length; i < len; i++) {
				String permission = permissions[i];
				// Example: fine denied while coarse is granted skips that entry, so approximate
				// location is accepted.
				if (grantResults[i] == PackageManager.PERMISSION_DENIED
				    && !(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
				    && hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
					boolean showRationale = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						showRationale = shouldShowRequestPermissionRationale(permission);
					}
					// Without a rationale the user has chosen not to be asked again, or the device
					// is below API 23, so only the settings page can help. With a rationale the
					// flow restarts and asks again.
					if (!showRationale) {
						showPermissionDeniedDialog(getString(R.string.permission_denied));
					} else {
						checkConnectionAndPermissions();
					}
					return;
				}
			}

			// Reached when all location permissions are granted, or when only fine is missing and
			// coarse is held.
			if (!SessionManager.getInstance().isBluetoothPermissionAsked()) {
				showBluetoothPermissionDialog();
				return;
			}

			connectLocationClient();

		}
		default:
		}
	}

	String[] locationPermissions = {
	    Manifest.permission.ACCESS_FINE_LOCATION,
	    Manifest.permission.ACCESS_COARSE_LOCATION};

	/**
	 * Both buttons leave this activity, one after opening the app settings and the other directly.
	 * The builder is kept in a field but is rebuilt on each call.
	 */
	private void showPermissionDeniedDialog(String message) {
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("Permission denied");
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton("TAKE ME THERE", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openAppSettings();
			}
		});

		dialogBuilder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialogBuilder.show();
	}

	private void showBluetoothPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.permission_bluetooth));
		builder.setMessage(getString(R.string.permission_message_bluetooth));
		// Not cancelable, so the user must choose, and either answer continues to
		// connectLocationClient.
		builder.setCancelable(false);
		builder.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SessionManager.getInstance().setBluetoothPermissionEnabled(true);
				SessionManager.getInstance().markBluetoothPermissionAsked();
				dialog.dismiss();
				connectLocationClient();
			}
		});

		builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SessionManager.getInstance().setBluetoothPermissionEnabled(false);
				SessionManager.getInstance().markBluetoothPermissionAsked();
				dialog.dismiss();
				connectLocationClient();
			}
		});
		builder.show();
	}

	/**
	 * The package URI points the settings screen at this app's details page; the activity then
	 * finishes, so returning from settings does not resume this flow.
	 */
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Reached only through the live-update fallback. The first fix is stored, the updates
		// stop, and navigation proceeds.
		LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		SessionManager.getInstance().setCurrentLatLng(currentLatLng);

		/**
		 * stop location update here no more update required
		 */
		stopLocationUpdates();

		updateMonitoringBounds(currentLatLng);
		navigateToHome();
	}

	private void updateMonitoringBounds(LatLng currentLatLng) {
		// 10 km around the current position; 110.572833 km per degree of latitude
		double latitudeDelta = 10.0 / 110.572833;
		// Longitude degrees shrink with the cosine of latitude, so the longitude span widens away
		// from the equator. Example: at latitude 60 the cosine is 0.5, giving about 0.0904 degrees
		// of latitude and 0.1809 of longitude each way; at the equator both are about 0.0904. Near
		// the poles the cosine nears zero and the span grows very large.
		double longitudeDelta = 10.0 / (110.572833 * Math.cos(Math.toRadians(currentLatLng.latitude)));

		// Stored in a static field of EmergencyLocationMonitoringService, shared across the
		// process and replaced on each call.
		EmergencyLocationMonitoringService.mapBounds = new LatLngBounds(
		    new LatLng(currentLatLng.latitude - latitudeDelta, currentLatLng.longitude - longitudeDelta),
		    new LatLng(currentLatLng.latitude + latitudeDelta, currentLatLng.longitude + longitudeDelta));
	}
}
