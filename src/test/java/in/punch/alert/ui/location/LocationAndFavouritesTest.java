/*
 * Exercises location choice and favourites through the app's screens and the favourites endpoint.
 * The options screen returns the current location or a dropped pin as its result. The search
 * fragment and AddFavouritesActivity look places up through a places client whose geocoder field
 * is reached by reflection and given one Address. SavedLocationStore under the key
 * All_saved_location holds places on the device, and serverFavourites reads the server's list with
 * the session's user id and token. One test swaps RxJava's new-thread scheduler for a
 * TestScheduler and resets the hooks in finally.
 */
package in.punch.alert.ui.location;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.activeemergency.emergencylocation.EmergencyLocationMapActivity;
import in.punch.alert.ui.location.favourites.AddFavouritesActivity;
import in.punch.alert.ui.location.favourites.EditFavouritesActivity;
import in.punch.alert.ui.location.favourites.NoFavouritesFragment;
import in.punch.alert.ui.navigation.FavoritesNavigationActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Picking a location (current, a dropped pin, a searched address) and keeping favourite places,
 * against the server replacement. Place search goes to Android's Geocoder (Robolectric's shadow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class LocationAndFavouritesTest {

    /**
     * The same text must come back in search rows, in the picked result, in saved places and in
     * the server's list.
     */
    private static final String CONGRESS = "500 Congress Ave, Austin, TX";

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theCurrentLocationOrADroppedPinIsReturned() {
        LocationSelectionOptionsActivity current = options();
        // Choosing the current location finishes at once with RESULT_OK and type current_location,
        // without opening another screen.
        current.findViewById(R.id.ll_current_location).performClick();
        assertTrue(current.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(current).getResultCode());
        assertEquals("current_location", shadowOf(current).getResultIntent().getStringExtra("key_location_type"));

        LocationSelectionOptionsActivity pin = options();
        // Dropping a pin opens the map screen, and the options screen's title goes on to it as
        // key_title.
        pin.findViewById(R.id.ll_drop_pin).performClick();
        Intent map = shadowOf(pin).getNextStartedActivity();
        assertEquals(EmergencyLocationMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Explore near", map.getStringExtra("key_title"));
        // The map's answer is built by hand and delivered with receiveResult, which calls the
        // options screen's onActivityResult; the options screen passes pin_drop on and finishes.
        Intent dropped = new Intent().putExtra("key_location_type", "pin_drop")
                .putExtra("key_lat_lng", new LatLng(30.27, -97.74));
        shadowOf(pin).receiveResult(map, Activity.RESULT_OK, dropped);
        assertTrue(pin.isFinishing());
        assertEquals("pin_drop", shadowOf(pin).getResultIntent().getStringExtra("key_location_type"));
    }

    @Test
    public void anAddressIsFoundAndReturnedWithItsPositionAndKeptAsRecent() {
        LocationSelectionOptionsActivity screen = options();
        screen.findViewById(R.id.ll_search).performClick();
        // Fragment transactions run later, so the test waits for SearchLocationFragment before
        // reading its places client.
        idleUntil(() -> fragment(screen, SearchLocationFragment.class) != null);
        SearchLocationFragment search = fragment(screen, SearchLocationFragment.class);
        EditText query = screen.findViewById(R.id.et_search_places);

        // No address has been given to the geocoder yet, so this query finds nothing and the
        // no-results fragment with its text is shown.
        query.setText("Nowhere at all");
        idleUntil(() -> fragment(screen, NoFavouritesFragment.class) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_fragment_container).getVisibility());
        assertEquals(app.getString(R.string.no_results_found), text(screen.findViewById(R.id.tv_no_results)));

        // The search fragment's places client is given the Congress address before the next query,
        // so that query lists it.
        places(ReflectionHelpers.getField(search, "placesClient"), address(CONGRESS, 30.27, -97.74));
        query.setText("Congress Ave");
        RecyclerView results = screen.findViewById(R.id.rv_location);
        // The wait is for the first row to show the Congress address, not just for any row to
        // exist.
        idleUntil(() -> results.getChildCount() > 0 && CONGRESS.equals(text(results.getChildAt(0).findViewById(R.id.tv_location_address))));
        results.getChildAt(0).findViewById(R.id.rl_item_location).performClick();
        // Picking the row finishes the screen asynchronously, hence the wait before the result is
        // read.
        idleUntil(screen::isFinishing);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("address", result.getStringExtra("key_location_type"));
        LocationSearchResult picked = result.getParcelableExtra("address");
        assertEquals(CONGRESS, picked.getPlaceAddress());
        // Latitude and longitude come back as strings, so they are parsed and compared within
        // 1e-6.
        assertEquals(30.27, Double.parseDouble(picked.getLatitude()), 1e-6);
        assertEquals(-97.74, Double.parseDouble(picked.getLongitude()), 1e-6);
        // The picked address is also kept on the device as the only saved place, with type recent.
        List<LocationSearchResult> saved = SavedLocationStore.loadLocations("All_saved_location");
        assertEquals(1, saved.size());
        assertEquals("recent", saved.get(0).getLocationType());
        assertEquals(CONGRESS, saved.get(0).getPlaceAddress());
    }

    @Test
    public void aFavouriteIsAddedListedAndRemoved() {
        // addCongress returns only after the add screen finishes, so the toast and the result code
        // are already set.
        AddFavouritesActivity add = addCongress();
        assertEquals("This location is added to your favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(serverFavourites().contains(CONGRESS));

        // The list is drawn from the favourites kept on the device before the server's list (with
        // its ids) comes in and replaces them.
        TestScheduler network = new TestScheduler();
        // All new-thread Rx work now runs on the TestScheduler and stays queued until
        // triggerActions, so the first rows come from the device alone.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> network);
        FavoritesNavigationActivity favourites;
        try {
            favourites = Robolectric.buildActivity(FavoritesNavigationActivity.class,
                    FavoritesNavigationActivity.createIntent(app)).setup().get();
            RecyclerView listed = favourites.findViewById(R.id.rv_favourites);
            idleUntil(() -> listed.getChildCount() > 0);
            assertEquals(CONGRESS, text(listed.getChildAt(0).findViewById(R.id.tv_location_address)));
            // Runs the queued network work; the stored copy then gains the server's id, which is
            // waited for, and the first row still shows the same address.
            network.triggerActions();
            idleUntil(() -> SavedLocationStore.loadLocations("All_saved_location").get(0).getID() != null);
            assertEquals(CONGRESS, text(listed.getChildAt(0).findViewById(R.id.tv_location_address)));
        } finally {
            // Reset in finally, so a failed check does not leave later Rx work on the
            // TestScheduler.
            RxJavaHooks.reset();
        }
        // Edit is clicked after the reset, so the edit screen's Rx work runs on real threads.
        favourites.findViewById(R.id.tv_favourites_edit).performClick();
        Intent editIntent = shadowOf(favourites).getNextStartedActivity();
        assertEquals(EditFavouritesActivity.class.getName(), editIntent.getComponent().getClassName());

        EditFavouritesActivity edit = Robolectric.buildActivity(EditFavouritesActivity.class, editIntent).setup().get();
        RecyclerView rows = edit.findViewById(R.id.rv_favourites);
        // The edit list shows two rows, the Congress favourite first; after removal one row is
        // left, and clicking it opens AddFavouritesActivity.
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals(CONGRESS, text(rows.getChildAt(0).findViewById(R.id.tv_location_address)));
        // Removal asks for confirmation first; after the positive button, the server list is
        // polled until the address is gone.
        rows.getChildAt(0).findViewById(R.id.iv_remove_fav).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !serverFavourites().contains(CONGRESS));

        // The emptied server list reads "No favorites", and the device copy is emptied as well.
        assertTrue(serverFavourites().contains("No favorites"));
        assertTrue(SavedLocationStore.loadLocations("All_saved_location").isEmpty());
        idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertEquals(AddFavouritesActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlaceAlreadyKeptOnTheDeviceReachesTheServerWithItsPosition() {
        // The device copy holds only the address and a unique id, the address's hashCode as a
        // string, with no latitude or longitude.
        LocationSearchResult kept = new LocationSearchResult();
        kept.setPlaceAddress(CONGRESS);
        kept.setUniqueID(String.valueOf(CONGRESS.hashCode()));
        SavedLocationStore.saveLocations("All_saved_location", new ArrayList<>(Collections.singletonList(kept)));

        addCongress();

        assertEquals("This location is added to your favorites", ShadowToast.getTextOfLatestToast());
        // Adding the same address sends its position, seen as 30.27,-97.74 in the server's list
        // text, and the device still holds one entry, not a duplicate.
        assertTrue(serverFavourites().contains("30.27,-97.74"));
        assertEquals(1, SavedLocationStore.loadLocations("All_saved_location").size());
    }

    /** Adds the searched Congress address as a favourite and waits for the server's answer. */
    private static AddFavouritesActivity addCongress() {
        // Built without an intent; Robolectric supplies a default one for the class.
        AddFavouritesActivity add = Robolectric.buildActivity(AddFavouritesActivity.class).setup().get();
        // The add screen has its own places client, which is given the Congress address before
        // typing so the typed query finds it.
        places(ReflectionHelpers.getField(add, "placesClient"), address(CONGRESS, 30.27, -97.74));
        ((EditText) add.findViewById(R.id.et_search_bar)).setText("Congress");
        RecyclerView predictions = add.findViewById(R.id.rv_add_favourites);
        idleUntil(() -> predictions.getChildCount() > 0);
        // The add icon on the first prediction sends the favourite, and the screen finishing marks
        // the end of the add.
        predictions.getChildAt(0).findViewById(R.id.iv_add_fav).performClick();
        idleUntil(add::isFinishing);
        return add;
    }

    private LocationSelectionOptionsActivity options() {
        // Each call builds a fresh options screen titled Explore near, the title the drop-pin test
        // expects the map screen to receive.
        Intent intent = new Intent(app, LocationSelectionOptionsActivity.class).putExtra("key_title", "Explore near");
        return Robolectric.buildActivity(LocationSelectionOptionsActivity.class, intent).setup().get();
    }

    /** What the device's geocoder finds for the place client's searches. */
    private static void places(Object placesClient, Address found) {
        // The client's geocoder field is read by reflection, and its shadow is made to return the
        // one given address as its result list.
        Geocoder geocoder = ReflectionHelpers.getField(placesClient, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(found));
    }

    private static Address address(String line, double lat, double lon) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lon);
        return address;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type, or null, so idleUntil can poll for it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The server's answer to the favourites list, as text. */
    private static String serverFavourites() {
        SessionManager session = SessionManager.getInstance();
        // Calls the favourites endpoint on localhost port 8089 directly, with the session's user
        // id in the path and its token as a Bearer header.
        Request request = new Request.Builder()
                .url("http://localhost:8089/platform/" + session.getUserId() + "/favorites")
                .header("Authorization", "Bearer " + session.getAuthToken()).build();
        try {
            // The call runs synchronously, and an I/O failure becomes an AssertionError, so the
            // test fails with its cause.
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
