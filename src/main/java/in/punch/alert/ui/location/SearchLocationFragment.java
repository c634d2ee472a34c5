/*
 * Search screen for places, shown with a list of recent picks and a list of favourites, all kept
 * in one SavedLocationStore list under "All_saved_location" and told apart by location type
 * ("recent" or "favourites"). Typing three or more characters queries Places autocomplete, biased
 * to the monitoring service's map bounds when they are set. Fewer characters show recents again. A
 * tapped result is saved as recent if new, completed with coordinates through a Places fetch when
 * it lacks them, and then sent to the host activity through LocationSelectListener2. Favourites
 * are requested from the server, merged into the stored list ahead of the non-favourite entries,
 * and rebuilt into a list that collapses after three rows.
 */
package in.punch.alert.ui.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
import in.punch.alert.api.v3.models.response.GetAllFavorites;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.BaseAlertApplication;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.service.locationmonitor.EmergencyLocationMonitoringService;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.location.favourites.EditFavouritesActivity;
import in.punch.alert.ui.location.favourites.NoFavouritesFragment;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchLocationFragment extends BaseFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, LocationSelectListener {

    private RecyclerView locationList, favouritesList;
    private EditText searchInput;
    private PlacesClient placesClient;
    private ArrayList<LocationSearchResult> searchResults;
    private LocationSearchAdapter searchAdapter;
    private LatLng selectedLatLng;
    private LocationSearchAdapter favouritesAdapter;
    private LinearLayout recentsContainer;
    private TextView headerText;
    private LocationSelectListener2 listener;
    /**
     * Holds the last newly tapped result, which is also marked recent and saved before its details
     * are fetched.
     */
    private LocationSearchResult pendingLocation;
    private TextView clearRecentsText, editFavouritesText;
    private View rootView;
    private CardView favouritesCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search_location, container, false);
        return rootView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the adapters, and each adapter must exist before the method
        // that fills it. showRecents quietly returns without searchAdapter, and onApiResponse
        // drops favourites while favouritesAdapter is null.
        bindViews();
        attachListener();
        initPlaces();
        setupRecentsAdapter();
        showRecents();
        setupFavouritesAdapter();
        requestFavourites();
    }

    private void attachListener() {
        // Assumes the host activity implements LocationSelectListener2; any other host makes this
        // cast throw.
        listener = (LocationSelectListener2) getActivity();
    }

    private void bindViews() {

        locationList = (RecyclerView) rootView.findViewById(R.id.rv_location);
        ImageView backArrow = (ImageView) rootView.findViewById(R.id.back_arrow_home);
        backArrow.setOnClickListener(this);

        favouritesList = (RecyclerView) rootView.findViewById(R.id.rv_favourites);
        searchInput = (EditText) rootView.findViewById(R.id.et_search_places);
        searchInput.addTextChangedListener(searchWatcher);
        favouritesCard = (CardView) rootView.findViewById(R.id.cv_favourites);
        editFavouritesText = (TextView) rootView.findViewById(R.id.tv_favourites_edit);
        recentsContainer = (LinearLayout) rootView.findViewById(R.id.ll_recents_search_results);
        headerText = (TextView) rootView.findViewById(R.id.header_location_search_type);
        clearRecentsText = (TextView) rootView.findViewById(R.id.tv_recents_clear);
        clearRecentsText.setOnClickListener(this);
        editFavouritesText.setOnClickListener(this);
    }


    private void initPlaces() {
        // The SDK is initialised with the application context even when the fragment is detached,
        // but the client is only created while an activity is present. fetchPredictions and
        // fetchPlaceDetails both rely on placesClient.
        Places.initialize(BaseAlertApplication.getInstance().getApplicationContext(), getString(R.string.places_maps_key));
        if (getActivity() == null) {
            return;
        }
        placesClient = Places.createClient(getActivity());
    }


    private void setupRecentsAdapter() {
        if (getActivity() == null) {
            return;
        }
        // The fragment passes itself as the adapter's LocationSelectListener, so taps on rows come
        // back to onLocationSelected and onMessage.
        searchAdapter = new LocationSearchAdapter(this);
        locationList.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationList.setAdapter(searchAdapter);
    }

    private void showFavouritesPanel() {
        if (getView() == null || getActivity() == null) {
            return;
        }
        // The no-favourites panel appears only while the query is three or more characters long,
        // which is when predictions came back empty. The instanceof check stops a second copy
        // being pushed on repeated empty results.
        if (searchInput.getText().length() >= 3) {
            rootView.findViewById(R.id.fl_fragment_container).setVisibility(View.VISIBLE);
            if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof NoFavouritesFragment)) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, new NoFavouritesFragment()).addToBackStack(null).commit();
            }
        }
    }

    private void showSearchResults() {
        clearRecentsText.setVisibility(View.GONE);
        headerText.setText(getString(R.string.search_results));
        favouritesCard.setVisibility(View.GONE);
        locationList.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only entries typed "recent". Every stored entry is expected to have a location type,
     * since equals is called on it.
     */
    private void showRecents() {
        if (searchAdapter == null) {
            return;
        }
        headerText.setText(getString(R.string.Recent));
        ArrayList<LocationSearchResult> favouritesPlaces = new ArrayList<>();
        ArrayList<LocationSearchResult> allPlaces = SavedLocationStore.loadLocations("All_saved_location");
        for (LocationSearchResult place : allPlaces) {
            // Collects every entry that is not a recent one, then removes those from allPlaces,
            // leaving only recents.
            if (!place.getLocationType().equals("recent")) {
                favouritesPlaces.add(place);
            }
        }
        for (LocationSearchResult place : favouritesPlaces) {
            allPlaces.remove(place);
        }
        if (allPlaces.size() > 0) {
            clearRecentsText.setVisibility(View.VISIBLE);
            searchAdapter.setResults(allPlaces);
            recentsContainer.setVisibility(View.VISIBLE);

        } else {
            recentsContainer.setVisibility(View.GONE);
            clearRecentsText.setVisibility(View.GONE);
            // With no recents, one placeholder row shows the no_recent text. It has no unique ID,
            // so tapping it does nothing in onLocationSelected.
            ArrayList<LocationSearchResult> nores = new ArrayList<>();
            LocationSearchResult result = new LocationSearchResult();
            result.setPlaceAddress(getString(R.string.no_recent));
            nores.add(result);

            searchAdapter.setResults(nores);
        }
    }


    private void fetchPredictions(final String query) {
        // Create a new token for the autocomplete session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request;
        // When the monitoring service has map bounds, results are biased toward them; otherwise
        // the query is sent with no location bias.
        if (EmergencyLocationMonitoringService.mapBounds != null) {

            RectangularBounds bounds = RectangularBounds.newInstance(
                    EmergencyLocationMonitoringService.mapBounds.southwest,
                    EmergencyLocationMonitoringService.mapBounds.northeast);

            request =
                    FindAutocompletePredictionsRequest.builder()
                            .setLocationBias(bounds)
                            .setSessionToken(token)
                            .setQuery(query)
                            .build();
        } else {
            request =
                    FindAutocompletePredictionsRequest.builder()
                            .setSessionToken(token)
                            .setQuery(query)
                            .build();

        }


        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {

                    @Override
                    public void onSuccess(FindAutocompletePredictionsResponse response) {
                        // The callback can arrive after the fragment has detached, or after the
                        // input has changed.
                        if (getActivity() == null || !query.equals(searchInput.getText().toString())) {
                            return;
                        }
                        searchResults = new ArrayList<>();
                        response.getAutocompletePredictions();
                        if (response.getAutocompletePredictions().size() > 0) {
                            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                                LocationSearchResult result = new LocationSearchResult();
                                result.setPlaceAddress(prediction.getFullText(null).toString());
                                result.setPlaceId(prediction.getPlaceId());
                                // The unique ID is the decimal hashCode of the full prediction
                                // text. The same address text therefore always maps to the same
                                // ID, and onLocationSelected matches stored entries by it.
                                result.setUniqueID(prediction.getFullText(null).toString().hashCode() + "");
                                searchResults.add(result);
                            }
                        }
                        if (searchResults.size() > 0) {
                            // Results are applied only when the header is not showing the
                            // no_recent text. On success the no-favourites panel container is also
                            // hidden.
                            if (!headerText.getText().toString().equals(getString(R.string.no_recent))) {
                                rootView.findViewById(R.id.fl_fragment_container).setVisibility(View.GONE);
                                searchAdapter.setResults(searchResults);
                            }

                        } else {
                            // An empty prediction list brings up the no-favourites panel instead
                            // of clearing the list.
                            showFavouritesPanel();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        UiHelper.showBottomToast(getActivity(), exception.toString(), true);
                    }
                });

    }


    /**
     * Created with the fragment and attached to the search field in bindViews. The three-character
     * threshold switches between the search view and the recents view.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getActivity() == null) {
                return;
            }
            if (s.length() >= 3) {
                // The search-results header is set before the request is sent, so the list area is
                // ready when the async predictions arrive.
                showSearchResults();
                recentsContainer.setVisibility(View.VISIBLE);
                fetchPredictions(s.toString());
            } else {
                showRecents();
                // Dropping below three characters restores the recents list and shows the
                // favourites card again.
                favouritesCard.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onLocationSelected(LocationSearchResult data) {
        if (getActivity() == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
        // Rows without a unique ID (the placeholder rows) are ignored. Other taps are matched
        // against the stored list by unique ID.
        if (data.getUniqueID() != null) {
            ArrayList<LocationSearchResult> allEmergencylocations = SavedLocationStore.loadLocations("All_saved_location");
            LocationSearchResult locationSearchResult = null;
            for (LocationSearchResult all : allEmergencylocations) {
                if (all.getUniqueID().equals(data.getUniqueID())) {
                    locationSearchResult = all;
                }
            }
            // A result not yet stored is marked recent, saved, and then resolved to coordinates.
            // saveAsRecent chains to fetchPlaceDetails, which returns it on success.
            if (locationSearchResult == null) {
                pendingLocation = data;
                pendingLocation.setLocationType("recent");
                saveAsRecent(data);

            } else {
                // A known entry is returned at once if the tapped item already carries a latitude.
                // Otherwise its coordinates are fetched first.
                if (data.getLatitude() == null || data.getLatitude().isEmpty()) {
                    fetchPlaceDetails(data);
                } else {
                    returnResult(data);
                }

            }
        }


    }

    private void returnResult(LocationSearchResult data) {
        // Hands the result to the host activity, then triggers back on it so the search fragment
        // is removed.
        listener.onLocationSelected(data);
        getActivity().onBackPressed();
    }

    @Override
    public void onMessage(String message) {
        // "show_more" hides the recents and expands the favourites to the full list. Any other
        // message restores the recents and collapses the favourites to three rows.
        if (message.equals("show_more")) {

            recentsContainer.setVisibility(View.GONE);
            favouritesAdapter.setResults(buildFavourites(true));

        } else {
            showRecents();
            favouritesAdapter.setResults(buildFavourites(false));

        }
    }

    private void saveAsRecent(LocationSearchResult searchResult) {
        ArrayList<LocationSearchResult> allrecent = SavedLocationStore.loadLocations("All_saved_location");
        // Appended at the end of the shared list, after any favourites and existing recents.
        // Duplicates are not checked here; onLocationSelected only reaches this for IDs not
        // already stored.
        allrecent.add(searchResult);

        SavedLocationStore.saveLocations("All_saved_location", allrecent);

        fetchPlaceDetails(searchResult);

    }


    private void setupFavouritesAdapter() {

        favouritesAdapter = new LocationSearchAdapter(this);
        favouritesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts from the stored favourites. requestFavourites later refreshes the list from the
        // server through onApiResponse.
        favouritesAdapter.setResults(buildFavourites(false));
        favouritesList.setAdapter(favouritesAdapter);
    }

    /**
     * Builds the favourites rows from the store: up to three entries, then a marker row. For
     * example, 5 favourites give 3 entries plus a "show_more" row when collapsed, and all 5 plus a
     * "show_less" row when showMore is true. Three or fewer give no marker row. None gives one
     * "fav_empty" placeholder. It also relabels editFavouritesText to match.
     */
    private ArrayList<LocationSearchResult> buildFavourites(boolean showMore) {
        ArrayList<LocationSearchResult> favouritesPlaces = new ArrayList<>();
        ArrayList<LocationSearchResult> allRecents = SavedLocationStore.loadLocations("All_saved_location");
        for (LocationSearchResult place : allRecents) {
            if (!place.getLocationType().equals("favourites")) {
                favouritesPlaces.add(place);
            }
        }
        // Removes everything not typed "favourites", leaving only favourites in allRecents.
        allRecents.removeAll(favouritesPlaces);
        ArrayList<LocationSearchResult> adapterContent = new ArrayList<>();
        if (allRecents.size() > 0) {
            editFavouritesText.setText("EDIT");
            // Clears any icon left from the empty state, since the same TextView switches between
            // the two labels.
            editFavouritesText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            LocationSearchResult locationSearchResult = new LocationSearchResult();
            if (allRecents.size() > 3) {
                if (showMore) {
                    adapterContent.addAll(allRecents);
                    locationSearchResult.setLocationType("show_less");
                    adapterContent.add(locationSearchResult);
                } else {
                    for (int i = 0; i < 3; i++) {
                        adapterContent.add(allRecents.get(i));
                    }
                    locationSearchResult.setLocationType("show_more");
                    adapterContent.add(locationSearchResult);
                }

            } else {
                adapterContent.addAll(allRecents);
            }
        } else {
            editFavouritesText.setText("ADD FAVORITES");
            editFavouritesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_red_favorite, 0, 0, 0);
            editFavouritesText.setCompoundDrawablePadding(15);
            LocationSearchResult locationSearchResult = new LocationSearchResult();
            locationSearchResult.setPlaceAddress(getString(R.string.no_favs));
            locationSearchResult.setLocationType("fav_empty");
            adapterContent.add(locationSearchResult);
        }

        return adapterContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow_home:
                if (getActivity() == null) {
                    return;
                }
                getActivity().onBackPressed();
                break;
            case R.id.iv_clear_text:
                searchInput.getText().clear();
                if (getActivity() == null) {
                    return;
                }
                // Clearing the text first fires the watcher, which shows recents again. Popping
                // the back stack then removes the no-favourites panel pushed by
                // showFavouritesPanel, and its container is hidden.
                getActivity().getSupportFragmentManager().popBackStack();
                rootView.findViewById(R.id.fl_fragment_container).setVisibility(View.GONE);

                break;
            case R.id.tv_clear:
                if (getActivity() == null) {
                    return;
                }
                getActivity().onBackPressed();

                break;
            case R.id.tv_recents_clear:
                // Clearing goes through a confirmation dialog; only the positive button changes
                // the store.
                confirmClearRecents();
                break;
            case R.id.tv_favourites_edit:
                openEditFavourites("edit_fav");
                break;
        }
    }

    private void confirmClearRecents() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder emergencyBuilder = new AlertDialog.Builder(getActivity());
        emergencyBuilder.setMessage("Clear all recent locations?")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        }).setPositiveButton("Clear Recent Locations", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                clearRecents();
                                arg0.dismiss();
                            }
                        })
                        .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (getActivity() == null) {
                return true;
            }
            getActivity().onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openEditFavourites(String key) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), EditFavouritesActivity.class);
        intent.putExtra("fav_type", key);
        // Request code 102 is handled in onActivityResult, which rebuilds both lists whatever the
        // result code.
        startActivityForResult(intent, 102);
    }

    /**
     * Keeps every non-recent entry, so favourites survive, then writes the list back and refreshes
     * the recents view.
     */
    private void clearRecents() {
        ArrayList<LocationSearchResult> favouritesPlaces = new ArrayList<>();
        ArrayList<LocationSearchResult> allPlaces = SavedLocationStore.loadLocations("All_saved_location");
        for (LocationSearchResult place : allPlaces) {
            if (place.getLocationType().equals("recent")) {
                favouritesPlaces.add(place);
            }
        }
        for (LocationSearchResult place : favouritesPlaces) {
            allPlaces.remove(place);
        }
        SavedLocationStore.saveLocations("All_saved_location", allPlaces);
        showRecents();
    }

    private void fetchPlaceDetails(final LocationSearchResult resultObject) {
        // Specify the fields to return.
        final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        // Construct a request object, passing the place ID and fields array.
        final FetchPlaceRequest request = FetchPlaceRequest.builder(resultObject.getPlaceId(), placeFields).build();

        placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {

            @Override
            public void onSuccess(FetchPlaceResponse response) {
                if (getActivity() == null) {
                    return;
                }
                Place place = response.getPlace();
                // Coordinates are written into the same object that was passed in. Without a
                // LatLng nothing is returned and the user stays on the search screen.
                selectedLatLng = place.getLatLng();
                if (selectedLatLng != null) {
                    resultObject.setLatitude(String.valueOf(place.getLatLng().latitude));
                    resultObject.setLongitude(String.valueOf(place.getLatLng().longitude));
                }
                if (selectedLatLng != null) {
                    returnResult(resultObject);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                if (getActivity() == null) {
                    return;
                }
                // A failed lookup only shows a toast; the tapped result is not returned.
                Toast.makeText(getActivity(), "Google map fails to provide location for this address", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onApiResponse(Object response, String tag) {
        if (getActivity() == null) {
            return;
        }
        switch (tag) {
            case "GET_FAVORITES":
                // A null response, a destroyed activity, or an adapter not yet created all drop
                // the favourites silently.
                if (response == null) {
                    return;
                }
                GetAllFavorites[] responseFavo = (GetAllFavorites[]) response;
                if (getActivity().isDestroyed() || favouritesAdapter == null) {
                    return;
                }
                saveFavourites(responseFavo);

                // The list is rebuilt from the store after saving, so it always shows the
                // collapsed, three-row form.
                favouritesAdapter.setResults(buildFavourites(false));
                break;
        }

    }

    private void saveFavourites(GetAllFavorites[] responseFavo) {
        ArrayList<LocationSearchResult> emergencyLocations = new ArrayList<>();
        for (GetAllFavorites favourite : responseFavo) {
            LocationSearchResult result = new LocationSearchResult();
            result.setPlaceAddress(favourite.getAddress());
            result.setOrgID(favourite.getOrgID());
            result.setLocationType("favourites");
            // As with predictions, the unique ID is the decimal hashCode of the address, so a
            // favourite and a prediction with the same address text share an ID.
            result.setUniqueID(favourite.getAddress().hashCode() + "");
            // The favourite counts as removable only when isPrivate is exactly "0".
            result.setCanRemoveFav(favourite.getIsPrivate().equals("0"));
            result.setOrgLogo(favourite.getOrgLogo());
            result.setOrgName(favourite.getOrgName());
            result.setID(favourite.getID());
            // Coordinates come as "lat,lng". For example "12.9,77.6" gives latitude "12.9" and
            // longitude "77.6". With fewer than two parts, or an empty part, that value stays
            // unset, and onLocationSelected then fetches the place details for it.
            String[] latLngStr = favourite.getCoords().split(",");
            if (latLngStr.length > 1) {
                if (!latLngStr[0].trim().isEmpty()) {
                    result.setLatitude(latLngStr[0].trim());
                }
                if (!latLngStr[1].trim().isEmpty()) {
                    result.setLongitude(latLngStr[1]);
                }
            }
            emergencyLocations.add(result);
        }

        // The store is rewritten only when the server sent at least one favourite; an empty array
        // leaves it as it was. The new list puts the server's favourites first, then every stored
        // non-favourite entry, so the old favourites are replaced rather than merged.
        if (emergencyLocations.size() > 0) {
            ArrayList<LocationSearchResult> recentLocations = new ArrayList<>();
            List<LocationSearchResult> recentAll = SavedLocationStore.loadLocations("All_saved_location");
            if (recentAll.size() > 0) {
                for (LocationSearchResult res : recentAll) {
                    if (!(res.getLocationType().equals("favourites"))) {
                        recentLocations.add(res);
                    }
                }
            }
            if (recentLocations.size() > 0) {
                emergencyLocations.addAll(recentLocations);
            }
            SavedLocationStore.saveLocations("All_saved_location", emergencyLocations);

        }

    }

    private void requestFavourites() {
        String userID = SessionManager.getInstance().getUserId();
        // The reply is handled by onApiResponse under the same "GET_FAVORITES" tag.
        ApiRequestManager.getInstance().request(userID, "GET_FAVORITES");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the favourites editor refreshes the collapsed favourites, scrolls them to
        // the top and reloads recents, whatever the result code.
        if (requestCode == 102) {
            favouritesAdapter.setResults(buildFavourites(false));
            favouritesList.scrollToPosition(0);
            showRecents();

        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // This result needs no further handling here.
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
