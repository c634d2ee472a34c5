/*
 * Lets the user search places through the Places SDK and save one as a favourite, both in local
 * storage and on the server. Typing three or more characters runs an autocomplete query whose
 * predictions fill a FavouritesAdapter; fewer characters hide the results. Tapping a row's add
 * icon arrives in onFavouriteClick, which fetches the place's coordinates, stores the entry under
 * the "All_saved_location" key unless its unique ID is already there, and sends a FAVORITES_ADD
 * request. The reply arrives in onResult, which shows a message, returns RESULT_OK and closes the
 * screen.
 */
package in.punch.alert.ui.location.favourites;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.AddFavoriteRequestModel;
import in.punch.alert.api.v3.models.request.FavoriteBaseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFavouritesActivity extends BaseActivity implements View.OnClickListener, FavouriteClickListener {

    /**
     * Rebuilt from scratch for every accepted prediction reply and handed to the adapter, which
     * keeps it by reference.
     */
    private ArrayList<LocationSearchResult> searchResults;
    private RecyclerView searchResultsView;
    private FavouritesAdapter resultsAdapter;
    private Toolbar toolbar;
    private RelativeLayout searchHeader;
    private EditText searchBar;
    private PlacesClient placesClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favourites);
        // bindViews must run before setupActionBar and setupResultsList, which use the toolbar and
        // list views it looks up.
        bindViews();
        initBase();
        setupActionBar();
        // placesClient is created here and must exist before searchPlaces or saveFavourite run,
        // since both call it.
        initPlaces();
        setupResultsList();
    }

    private void initPlaces() {
        // The SDK is initialised with the key from string resources before createClient; the one
        // client serves both autocomplete and fetch-place calls.
        Places.initialize(getApplicationContext(), getString(R.string.places_maps_key));
        placesClient = Places.createClient(this);
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupResultsList() {
        resultsAdapter = new FavouritesAdapter(this);
        searchResultsView.setLayoutManager(new LinearLayoutManager(this));
        searchResultsView.setAdapter(resultsAdapter);
        // The list starts hidden and is shown only by showResults once a reply has at least one
        // prediction.
        searchResultsView.setVisibility(View.GONE);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_location);
        searchResultsView = (RecyclerView) findViewById(R.id.rv_add_favourites);
        searchBar = (EditText) findViewById(R.id.et_search_bar);
        // The watcher is attached here, so every later edit of the search box can start a query.
        searchBar.addTextChangedListener(searchWatcher);
        searchHeader = (RelativeLayout) findViewById(R.id.rl_add_fav_header);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.iv_clear_text).setOnClickListener(this);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing "Ban" (3 characters) shows the clear icon and sends a query, while
            // deleting back to "Ba" hides everything; each further keystroke at 3 or more
            // characters sends a new query.
            if (s.length() >= 3) {
                findViewById(R.id.iv_clear_text).setVisibility(View.VISIBLE);
                searchPlaces(s.toString());
            } else {
                hideResults();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void hideResults() {
        // Popping the back stack removes a NoFavouritesFragment added by showEmptyFragment; the
        // container, clear icon, header and list are then all hidden.
        getSupportFragmentManager().popBackStack();
        findViewById(R.id.fl_fragment_container).setVisibility(View.GONE);
        findViewById(R.id.iv_clear_text).setVisibility(View.GONE);
        searchHeader.setVisibility(View.GONE);
        searchResultsView.setVisibility(View.GONE);
    }

    private void searchPlaces(final String textToSearch) {
        // A new session token is made for every query, so each keystroke's request runs in its own
        // session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsRequest request;
        // mapBounds is a static field of EmergencyLocationMonitoringService; when set, its
        // south-west and north-east corners bias predictions toward that area, otherwise the query
        // carries no bias.
        if (EmergencyLocationMonitoringService.mapBounds != null) {
            RectangularBounds rectangularBounds = RectangularBounds.newInstance(EmergencyLocationMonitoringService.mapBounds.southwest, EmergencyLocationMonitoringService.mapBounds.northeast);
            request = FindAutocompletePredictionsRequest.builder().setLocationBias(rectangularBounds).setSessionToken(token).setQuery(textToSearch).build();
        } else {
            request = FindAutocompletePredictionsRequest.builder().setSessionToken(token).setQuery(textToSearch).build();
        }
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse response) {
                // A reply for text the user has since changed is dropped.
                if (!textToSearch.equals(searchBar.getText().toString())) return;
                handlePredictions(response);
            }

            public void handlePredictions(FindAutocompletePredictionsResponse response) {
                // The list is replaced rather than appended to, so only the latest accepted reply
                // is shown.
                searchResults = new ArrayList<>();
                response.getAutocompletePredictions();
                if (response.getAutocompletePredictions().size() > 0) {
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        LocationSearchResult result = new LocationSearchResult();
                        // Passing null as the style gives the full text with no highlight spans, a
                        // plain address string.
                        result.setPlaceAddress(prediction.getFullText(null).toString());
                        result.setPlaceId(prediction.getPlaceId());
                        // The unique ID is the address text's hash code written as a string, so
                        // the same address text always gives the same ID; saveFavourite compares
                        // on it to spot an address already saved.
                        result.setUniqueID(String.valueOf(prediction.getFullText(null).toString().hashCode()));
                        searchResults.add(result);
                    }
                }
                if (searchResults.size() > 0) {
                    // showResults makes the list visible and setItems then redraws it with the new
                    // entries; a reply with no predictions shows the no-results fragment instead.
                    showResults();
                    resultsAdapter.setItems(searchResults);
                } else {
                    showEmptyFragment();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                // Any failure is shown as a toast carrying the exception's text.
                UiHelper.showBottomToast(AddFavouritesActivity.this, exception.toString(), true);
            }
        });

    }

    private void showResults() {
        // Hides the empty-results container and pops its fragment before showing the header and
        // list.
        findViewById(R.id.fl_fragment_container).setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
        searchHeader.setVisibility(View.VISIBLE);
        searchResultsView.setVisibility(View.VISIBLE);
    }

    private void showEmptyFragment() {
        // The empty view is shown only while the search box holds 3 or more characters.
        if (searchBar.getText().length() >= 3) {
            findViewById(R.id.fl_fragment_container).setVisibility(View.VISIBLE);
            // Replacing only when the container does not already hold a NoFavouritesFragment keeps
            // repeated empty replies from stacking extra back-stack entries.
            if (!(getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof NoFavouritesFragment)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new NoFavouritesFragment()).addToBackStack(null).commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void saveFavourite(final LocationSearchResult locationSearchResult) {
        // A result without a place ID is ignored, since the fetch request is built from that ID.
        if (locationSearchResult.getPlaceId() != null) {
            // Specify the fields to return.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

            // Construct a request object, passing the place ID and fields array.
            FetchPlaceRequest request = FetchPlaceRequest.builder(locationSearchResult.getPlaceId(), placeFields).build();
            // Only ID, name and coordinates are requested; the coordinates are what the saved
            // entry and the server request need.
            placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                @Override
                public void onSuccess(FetchPlaceResponse response) {
                    handleFetchPlaceResponse(response);
                }

                public void handleFetchPlaceResponse(FetchPlaceResponse response) {
                    Place place = response.getPlace();
                    LatLng latLng = place.getLatLng();
                    // Reads the saved list kept under "All_saved_location", the same key
                    // EditFavouritesActivity reads and writes.
                    ArrayList<LocationSearchResult> allFav = prefManager.getLocationResults("All_saved_location");
                    LocationSearchResult found = null;
                    // Duplicates are matched on uniqueID, the hash of the address text set in
                    // handlePredictions.
                    for (LocationSearchResult result : allFav) {
                        if (result.getUniqueID().equals(locationSearchResult.getUniqueID())) {
                            found = result;
                            break;
                        }
                    }
                    // Coordinates are written onto the result before the duplicate check, so
                    // submitFavourite has them in either branch.
                    locationSearchResult.setLongitude(String.valueOf(latLng.longitude));
                    locationSearchResult.setLatitude(String.valueOf(latLng.latitude));
                    if (found != null)
                        UiHelper.showBottomToast(AddFavouritesActivity.this, "This location is already added to favorites", false);
                    else {
                        // Only a new entry is tagged "favourites", the type EditFavouritesActivity
                        // filters on, then appended and written back.
                        locationSearchResult.setLocationType("favourites");
                        allFav.add(locationSearchResult);
                        prefManager.putLocationResults("All_saved_location", allFav);
                    }
                    // The server request is sent both for a new entry and for one already saved
                    // locally.
                    submitFavourite(locationSearchResult);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    UiHelper.showBottomToast(AddFavouritesActivity.this, "Sorry could not fetch location." ,true);
                }
            });
        }
    }

    private void submitFavourite(final LocationSearchResult result) {
        AddFavoriteRequestModel requestModel = new AddFavoriteRequestModel();
        requestModel.setAddress(result.getPlaceAddress());
        // Coordinates go as one "latitude,longitude" string; for example 12.9716 and 77.5946 give
        // "12.9716,77.5946".
        requestModel.setCoords(result.getLatitude() + "," + result.getLongitude());
        requestModel.setDeviceID(SessionManager.getInstance().getDeviceId());
        FavoriteBaseModel favoriteBaseModel = new FavoriteBaseModel();
        favoriteBaseModel.setoFavorite(requestModel);
        // The request is tagged "FAVORITES_ADD", and onResult matches that tag when the reply
        // arrives.
        apiManager.getApi().sendRequest(SessionManager.getInstance().getUserId(), favoriteBaseModel, "FAVORITES_ADD");
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling super, so back closes the screen without first
        // popping the no-results fragment.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                onBackPressed();
                break;
            case R.id.iv_clear_text:
                // Clearing the text fires the watcher with length 0, which runs hideResults; the
                // pop and hide here repeat that for the fragment container.
                searchBar.getText().clear();
                getSupportFragmentManager().popBackStack();
                findViewById(R.id.fl_fragment_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResult(Object object, String tag) {
        switch (tag) {
            case "FAVORITES_ADD":
                // The reply is read as a string, and one containing "MSG" counts as a successful
                // save.
                final String resultMsg = (String) object;
                if (resultMsg.contains("MSG")) {
                    UiHelper.showBottomToast(this, "This location is added to your favorites", false);
                } else {
                    UiHelper.showBottomToast(this, "Sorry this location cannot be saved to favorites", false);
                }
                // RESULT_OK is set whether or not the save worked, so EditFavouritesActivity,
                // which starts this screen with request code 103, reloads its list either way.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onFavouriteClick(LocationSearchResult result, int position) {
        // The position is not used; saving works from the result alone.
        saveFavourite(result);
    }
}
