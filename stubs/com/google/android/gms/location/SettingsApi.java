// Stand-in for Play services' SettingsApi: checks with Android's LocationManager that each request has a provider
// switched on; if not, the resolution opens the system location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                      LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager manager = FusedLocationProviderApi.locationManager(context);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean satisfied = gps || network;
        for (LocationRequest locationRequest : request.getRequests()) {
            boolean served = false;
            for (String provider : FusedLocationProviderApi.providers(manager, locationRequest.getPriority())) {
                served |= manager.isProviderEnabled(provider);
            }
            satisfied &= served;
        }
        Status status;
        // SETTINGS_CHANGE_UNAVAILABLE is never returned; an unmet check always gives
        // RESOLUTION_REQUIRED.
        if (satisfied) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
        } else {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE));
        }
        return new PendingResult<>(Tasks.forResult(new LocationSettingsResult(status,
                new LocationSettingsStates(gps, network))));
    }
}
