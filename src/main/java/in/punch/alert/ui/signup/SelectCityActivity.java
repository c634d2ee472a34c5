/*
 * Lets the user pick a city, prefilled from the session location and searchable through Places
 * autocomplete, and stores the chosen city text in the session. onCreate builds the views and
 * starts AddressFetchTask. Its callback sets currentCity, creates the PlacesClient and fills the
 * search field; because searching needs that client, autocomplete only runs after this point.
 * Typing feeds searchWatcher, and tapping a row goes to onLocationSelected, which resolves the row
 * to selectedLatLng. The next button then either opens FollowOrganisationsActivity with that
 * location or, when launched through newIntent, returns RESULT_OK.
 */
package in.punch.alert.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.ui.location.AddressFetchTask;
import in.punch.alert.ui.location.CityLoadCallback;
import in.punch.alert.ui.location.LocationSearchAdapter;
import in.punch.alert.ui.location.LocationSelectListener;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;
import lib.util.event.listener.PermissionCallback;
import lib.util.event.listener.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener, LocationSelectListener {

    private TextView greetingView;
    /**
     * Reacts to each edit of the search field. For example, "Pu" shows only the current-city row,
     * or an empty list before the city is known, while "Pun" starts an autocomplete query. The
     * clear button is visible whenever the field holds any text.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 3) {
                searchPlaces(s.toString());
            } else {
                searchResults = new ArrayList<>();
                // currentCity is null until AddressFetchTask reports back, and
                // buildCurrentCityResult needs it to be non-null.
                if (currentCity != null) {
                    searchResults.add(buildCurrentCityResult());
                }
                resultsAdapter.setResults(searchResults);
            }
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * True only when started through newIntent. It decides whether next returns a result or moves
     * on to FollowOrganisationsActivity, and what up does.
     */
    private boolean showOrgs = false;
    /**
     * Location the next button uses. It is null while a place lookup is pending, after a lookup
     * fails, and after the field is cleared, and in each of these cases it blocks moving on.
     */
    private LatLng selectedLatLng;
    /**
     * Stays null until the city callback runs initPlaces, and searchPlaces returns early until
     * then.
     */
    private PlacesClient placesClient;


    private ImageView searchIcon;
    private RecyclerView cityRecycler;
    private EditText searchCity;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout parentLayout;
    private CollapsingToolbarLayout collapsingToolbar;

    private Toolbar toolbar;
    private ImageView clearButton;
    private LocationSearchAdapter resultsAdapter;
    private ArrayList<LocationSearchResult> searchResults;
    /**
     * City name from the reverse lookup of the session location, shown as the first row of every
     * result list.
     */
    private String currentCity;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        intent.putExtra("SHOW_ORGS", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city_activity);
        readShowOrgsExtra();
        setupToolbar();
        setupViews();
        // Puts the caret after any text already in the field.
        searchCity.setSelection(searchCity.getText().length());
    }

    private void readShowOrgsExtra() {
        showOrgs = getIntent().getBooleanExtra("SHOW_ORGS", false);
    }

    private void initPlaces() {
        // Places is initialised with the key from resources before the client is created; this is
        // called only from the address callback.
        Places.initialize(getApplicationContext(), getString(R.string.places_maps_key));
        placesClient = Places.createClient(this);
    }

    private void setupToolbar() {
        appBarLayout = findViewById(R.id.appbar_toolbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        appBarLayout.addOnOffsetChangedListener(this);
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.dark_sky_blue));
        // One font loaded from assets is applied to both the collapsed and the expanded title.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Avenir-Medium.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(tf);
        collapsingToolbar.setExpandedTitleTypeface(tf);
    }

    private void setupViews() {
        greetingView = findViewById(R.id.tv_user_greeting);
        greetingView.setText(String.format("Hello, %s", SessionManager.getInstance().getFullName()));
        searchIcon = findViewById(R.id.iv_search_location);
        clearButton = findViewById(R.id.iv_clear_text);
        clearButton.setOnClickListener(this);
        cityRecycler = findViewById(R.id.recycler_city);
        searchCity = findViewById(R.id.search_city);
        parentLayout = findViewById(R.id.parent_layout);


        // Looks up the city for the session's current location; its callback can arrive after the
        // activity has closed.
        AddressFetchTask addressFetchTask = new AddressFetchTask(this, SessionManager.getInstance().getCurrentLatLng(),
                new CityLoadCallback() {
                    @Override
                    public void onAddressReceived(String city) {
                        // All updates are skipped once the activity is destroyed, so no views are
                        // touched and no Places client is created after teardown.
                        if (!SelectCityActivity.this.isDestroyed()) {
                            currentCity = city;
                            initPlaces();
                            if (placesClient != null) {
                                // setText fires searchWatcher at once; currentCity is already
                                // assigned above.
                                searchCity.setText(city);
                                searchCity.setSelection(searchCity.getText().length());
                            }
                            // The prefilled city has no place id, so the session location stands
                            // as its coordinates, which lets next work without any selection.
                            selectedLatLng = SessionManager.getInstance().getCurrentLatLng();
                        }
                    }
                });
        addressFetchTask.execute();

        // A granted permission result triggers disableAppBarDrag; a refused one expands the app
        // bar.
        PermissionHelper.register(this, new PermissionCallback() {
            @Override
            public void onResult(boolean permissionGiven) {
                if (permissionGiven) {
                    disableAppBarDrag();
                } else {
                    appBarLayout.setExpanded(true);
                }
            }
        });
        searchCity.addTextChangedListener(searchWatcher);
        findViewById(R.id.btn_next).setOnClickListener(this);
        setupRecycler();
    }

    @Override
    public void onApiResponse(Object object, String tag) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Without the flag this is the sign-up flow, so up jumps to home and finishes the
            // activities below with the same affinity; with the flag, up simply goes back to the
            // caller.
            if (!showOrgs) {
                startActivity(HomeActivity.getSignUpIntent(this, true));
                finishAffinity();
            } else {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    public void disableAppBarDrag() {
        // Reads the behaviour from the app bar's coordinator layout params; the result can be
        // null, hence the check.
        AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behaviour != null) {
            // Passes the behaviour a nested vertical fling of 10000, marked as already consumed,
            // as if a child view had flung.
            behaviour.onNestedFling(parentLayout, appBarLayout, null,
                    0.0F, 10000.0F, true);
        }
    }

    private void setupRecycler() {
        resultsAdapter = new LocationSearchAdapter(this);
        cityRecycler.setLayoutManager(new LinearLayoutManager(this));
        cityRecycler.setAdapter(resultsAdapter);
    }

    private void searchPlaces(final String searchText) {
        // No query runs before the client exists; the city callback creates it.
        if (placesClient == null) {
            return;
        }
        // Each query gets a new session token.
        AutocompleteSessionToken sessionToken =
                AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsRequest request;
        // When the location service has published map bounds, predictions are biased toward that
        // rectangle; in both cases only cities are requested.
        if (EmergencyLocationMonitoringService.mapBounds != null) {
            RectangularBounds locationBias = RectangularBounds.newInstance(
                    EmergencyLocationMonitoringService.mapBounds.southwest,
                    EmergencyLocationMonitoringService.mapBounds.northeast);
            request = FindAutocompletePredictionsRequest.builder()
                    .setLocationBias(locationBias)
                    .setSessionToken(sessionToken)
                    .setTypeFilter(com.google.android.libraries.places.api.model.TypeFilter.CITIES)
                    .setQuery(searchText).build();
        } else {
            request = FindAutocompletePredictionsRequest.builder()
                    .setSessionToken(sessionToken)
                    .setTypeFilter(com.google.android.libraries.places.api.model.TypeFilter.CITIES)
                    .setQuery(searchText).build();
        }
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
            @Override
            public void onSuccess(FindAutocompletePredictionsResponse response) {
                // A reply for text the user has since changed is dropped.
                if (!searchText.equals(searchCity.getText().toString())) return;
                // Results are rebuilt from scratch for each reply.
                searchResults = new ArrayList<>();
                List<AutocompletePrediction> predictionsArray =
                        response.getAutocompletePredictions();
                if (response.getAutocompletePredictions().size() > 0) {
                    LocationSearchResult searchResult;
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        searchResult = new LocationSearchResult();
                        searchResult.setPlaceAddress(prediction.getFullText(null).toString());
                        searchResult.setPlaceId(prediction.getPlaceId());
                        // The unique id is the hash code of the full text turned into a string,
                        // the same way buildCurrentCityResult derives its id from the city name.
                        searchResult.setUniqueID(String.valueOf(prediction.getFullText(null).toString().hashCode()));
                        searchResults.add(searchResult);
                    }
                }
                // Both branches end with the current-city row first, either prepended before the
                // predictions or alone when there are none. currentCity has been assigned by now,
                // because placesClient, checked at the top, is only created after that assignment.
                if (searchResults.size() > 0) {
                    searchResults.add(0, buildCurrentCityResult());
                    resultsAdapter.setResults(searchResults);
                } else {
                    searchResults.add(buildCurrentCityResult());
                    resultsAdapter.setResults(searchResults);
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // A failure shows the exception's text in a bottom toast and leaves the list rows
                // as they were.
                UiHelper.showBottomToast(SelectCityActivity.this, exception.toString(), true);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:
                // Guards against moving on while no location is known, for example during a
                // pending place lookup.
                if (selectedLatLng != null) {
                    // Saves the text in the field, not a place id, as the user's city.
                    SessionManager.getInstance().setUserCity(searchCity.getText().toString());
                    // Without the flag the flow continues to the organisation list with the chosen
                    // location; with it the caller receives RESULT_OK.
                    if (!showOrgs) {
                        startActivity(FollowOrganisationsActivity.newIntent(this, selectedLatLng));
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    UiHelper.showBottomToast(this, "Please select your city to continue", true);
                }
                break;
            case R.id.iv_clear_text:
                // Clearing the text fires searchWatcher, which hides the clear button and shows
                // only the current-city row; the location is dropped so next refuses until a new
                // choice is made.
                searchCity.getText().clear();
                selectedLatLng = null;
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Show the title once the app bar is collapsed or within 50px of it
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()
                || Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - 50) {
            // With a scroll range of 300, an offset of -260 gives 260 >= 250 and shows the title,
            // while -200 hides it.
            collapsingToolbar.setTitleEnabled(true);
            collapsingToolbar.setTitle(getString(R.string.what_city_do_you_live_in));

        } else {
            if (verticalOffset == 0) {
                collapsingToolbar.setTitleEnabled(false);
            } else {
                collapsingToolbar.setTitleEnabled(false);
            }
        }
    }

    @Override
    public void onLocationSelected(LocationSearchResult searchResult) {
        KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
        // The watcher is detached around setText so that filling in the chosen address does not
        // start another search.
        searchCity.removeTextChangedListener(searchWatcher);
        searchCity.setText(searchResult.getPlaceAddress());
        searchCity.addTextChangedListener(searchWatcher);
        // The clear button is updated by hand because the watcher was detached during this change.
        clearButton.setVisibility(searchCity.getText().length() > 0 ? View.VISIBLE : View.GONE);
        searchCity.setSelection(searchCity.getText().length());
        // An empty placeId marks the current-city row, which uses the session location instead of
        // a lookup. For other rows, selectedLatLng is cleared until fetchPlace succeeds,
        // and it stays null on failure or a null LatLng.
        if (searchResult.getPlaceId() != null &&
                !searchResult.getPlaceId().isEmpty()) {
            selectedLatLng = null;
            fetchPlaceLatLng(searchResult.getPlaceId());
        } else {
            selectedLatLng = SessionManager.getInstance().getCurrentLatLng();
        }
        // After each choice the app bar is expanded and the adapter is given null in place of a
        // result list.
        appBarLayout.setExpanded(true);
        resultsAdapter.setResults(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Row for the reverse-looked-up city. Its empty placeId is what makes onLocationSelected use
     * the session location, and currentCity must be non-null for the hash.
     */
    private LocationSearchResult buildCurrentCityResult() {
        LocationSearchResult result = new LocationSearchResult();
        result.setPlaceAddress(currentCity);
        result.setPlaceId("");
        result.setUniqueID(String.valueOf(currentCity.hashCode()));
        return result;
    }

    private void fetchPlaceLatLng(String placeId) {

        // Id, name and coordinates are requested, but only the coordinates are used.
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                Place.Field.LAT_LNG);
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();
        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                Place place = response.getPlace();
                LatLng latLng = place.getLatLng();
                // A place without coordinates leaves selectedLatLng null, so next keeps refusing.
                if (latLng != null) {
                    selectedLatLng = latLng;
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // selectedLatLng stays null after a failure, so the user must choose again.
                Toast.makeText(SelectCityActivity.this,
                        "Google map fails to provide location for this address",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

}
