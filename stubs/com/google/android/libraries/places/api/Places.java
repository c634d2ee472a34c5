// Stand-in for the Places SDK's Places: initialises the place search and hands out clients.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static Context applicationContext;

    private Places() {
    }

    /**
     * The key is not needed: nothing is sent to Google.
     */
    public static synchronized void initialize(Context context, String apiKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (applicationContext == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient(context);
    }
}
