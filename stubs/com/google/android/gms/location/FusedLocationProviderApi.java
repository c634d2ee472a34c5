// Stand-in for Play services' FusedLocationProviderApi: location updates handed on to Android's LocationManager
// (GPS and network providers), delivered on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Without location permission LocationManager throws SecurityException, as the real API does.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
                                                        final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client.getContext());
        android.location.LocationListener forward = new android.location.LocationListener() {
            private long lastDelivered = -1;

            @Override
            public void onLocationChanged(Location location) {
                long now = location.getElapsedRealtimeNanos() / 1000000L;
                // Two providers may both report; fixes closer together than the fastest interval
                // are dropped.
                if (lastDelivered >= 0 && now - lastDelivered < request.getFastestInterval() && now >= lastDelivered) {
                    return;
                }
                lastDelivered = now;
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : providers(manager, request.getPriority())) {
            // Each provider is asked for active updates, even for PRIORITY_NO_POWER, which in the
            // library only receives fixes other apps cause; updates arrive on the main looper
            // rather than the calling thread's.
            manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                    forward, Looper.getMainLooper());
        }
        synchronized (registered) {
            registered.put(listener, forward);
        }
        return new PendingResult<>(Tasks.forResult(new Status(0, null)));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward;
        synchronized (registered) {
            forward = registered.remove(listener);
        }
        if (forward != null) {
            locationManager(client.getContext()).removeUpdates(forward);
        }
        return new PendingResult<>(Tasks.forResult(new Status(0, null)));
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * High accuracy uses GPS and the network; lower priorities the network alone, or GPS when the
     * device has no network provider.
     */
    static List<String> providers(LocationManager manager, int priority) {
        List<String> all = manager.getAllProviders();
        List<String> chosen = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY && all.contains(LocationManager.GPS_PROVIDER)) {
            chosen.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            chosen.add(LocationManager.NETWORK_PROVIDER);
        }
        if (chosen.isEmpty() && all.contains(LocationManager.GPS_PROVIDER)) {
            chosen.add(LocationManager.GPS_PROVIDER);
        }
        return chosen;
    }
}
