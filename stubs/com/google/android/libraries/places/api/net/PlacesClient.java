// Stand-in for the Places SDK's PlacesClient: place search handed on to Android's Geocoder. A place id holds
// the place's position and name, so fetching a place needs no lookup.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlacesClient {

    private static final int MAX_RESULTS = 5;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Geocoder geocoder;

    /**
     * The client keeps one Geocoder for all its searches.
     */
    public PlacesClient(Context context) {
        this.geocoder = new Geocoder(context, Locale.getDefault());
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            final FindAutocompletePredictionsRequest request) {
        final TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
        final String query = request.getQuery() == null ? "" : request.getQuery();
        if (!Geocoder.isPresent()) {
            source.setException(new IOException("No geocoder on this device"));
            return source.getTask();
        }
        if (Build.VERSION.SDK_INT >= 33) {
            // Predictions here are Geocoder address matches, so their wording, order and coverage
            // differ from the real autocomplete service.
            geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    source.setResult(toResponse(addresses, request));
                }

                @Override
                public void onError(String errorMessage) {
                    source.setException(new IOException(errorMessage));
                }
            });
        } else {
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.setResult(toResponse(geocoder.getFromLocationName(query, MAX_RESULTS), request));
                    } catch (IOException | RuntimeException e) {
                        source.setException(e);
                    }
                }
            });
        }
        return source.getTask();
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
        try {
            // Succeeds without any network call; the real client looks the id up on the Places
            // service.
            source.setResult(new FetchPlaceResponse(parsePlaceId(request.getPlaceId())));
        } catch (RuntimeException e) {
            // Any id not in this stub's position-and-name form fails here, so ids issued by the
            // real Places service cannot be fetched.
            source.setException(new IllegalArgumentException("Unknown place id: " + request.getPlaceId(), e));
        }
        return source.getTask();
    }

    /**
     * Addresses inside the preferred area come first; the city filter keeps addresses that name a
     * locality and describes each by its locality, region and country.
     */
    static FindAutocompletePredictionsResponse toResponse(List<Address> addresses,
                                                          FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        RectangularBounds bias = request.getLocationBias();
        LatLngBounds bounds = bias == null ? null : new LatLngBounds(bias.getSouthwest(), bias.getNortheast());
        for (Address address : addresses == null ? new ArrayList<Address>() : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            String text;
            // Cities are picked as addresses that name a locality, not by the place types the real
            // Places service assigns.
            if (request.getTypeFilter() == TypeFilter.CITIES) {
                if (address.getLocality() == null) {
                    continue;
                }
                text = join(address.getLocality(), address.getAdminArea(), address.getCountryName());
            } else {
                text = describe(address);
            }
            LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
            AutocompletePrediction prediction = new AutocompletePrediction(placeId(position, text), text);
            if (bounds == null || bounds.contains(position)) {
                inside.add(prediction);
            } else {
                outside.add(prediction);
            }
        }
        inside.addAll(outside);
        return new FindAutocompletePredictionsResponse(inside);
    }

    private static String describe(Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            StringBuilder lines = new StringBuilder(address.getAddressLine(0));
            for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
                lines.append(", ").append(address.getAddressLine(i));
            }
            return lines.toString();
        }
        return join(address.getFeatureName(), address.getLocality(), address.getAdminArea(),
                address.getCountryName());
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty() && text.indexOf(part) < 0) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /**
     * Example: 40.7128,-74.006;New York, NY, USA
     */
    static String placeId(LatLng position, String name) {
        return String.format(Locale.US, "%.7f,%.7f;%s", position.latitude, position.longitude, name);
    }

    static Place parsePlaceId(String placeId) {
        int nameStart = placeId.indexOf(';');
        String[] coordinates = placeId.substring(0, nameStart).split(",");
        LatLng position = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
        return new Place(placeId, placeId.substring(nameStart + 1), position);
    }
}
