// Stand-in for the Places SDK's TypeFilter: limits a search to one kind of place.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    CITIES
}
