package in.punch.alert.ui.location;

import in.punch.alert.app.BaseAlertApplication;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.util.PreferencesHelper;

import java.util.ArrayList;

/**
 * The saved places (recents and favourites) kept on the device: PreferencesHelper's location
 * lists, reached without a screen at hand.
 */
public class SavedLocationStore {

    private static PreferencesHelper prefs() {
        return new PreferencesHelper(BaseAlertApplication.getInstance());
    }

    public static ArrayList<LocationSearchResult> loadLocations(String key) {
        return prefs().getLocationResults(key);
    }

    public static ArrayList<LocationSearchResult> getLocations(String key) {
        return loadLocations(key);
    }

    public static void saveLocations(String key, ArrayList<LocationSearchResult> locations) {
        prefs().putLocationResults(key, locations);
    }
}
