/*
 * Filters an emergency's check-ins, passed in through the intent, by full name as the user types,
 * and opens a profile screen for the check-in picked in the list. The text watcher rebuilds the
 * result list on every change. Input shorter than three characters clears the list. A search with
 * no matches pushes a NoFavouritesFragment onto the back stack, and the next text change pops it.
 * The adapter reports a chosen check-in through the EmergencyMapListener callback onUserCheckin.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.ui.activeemergency.EmergencyMapListener;
import in.punch.alert.ui.activeemergency.UserProfileActivity;
import in.punch.alert.ui.location.favourites.NoFavouritesFragment;
import in.punch.alert.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SearchCheckinsActivity extends ActiveEmergencyBaseActivity implements EmergencyMapListener {
    /**
     * The full set the filter reads from on every keystroke; it is never replaced after the intent
     * is read.
     */
    private EmergencyUserCheckin[] checkins;
    private RecyclerView checkinList;
    private CheckinAdapter checkinAdapter;
    public EditText searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_checkins);
        readIntentExtras();
        setupToolbar();
        bindViews();
        // Has to follow bindViews, because it uses checkinList, which bindViews assigns.
        setupAdapter();
    }

    private void setupAdapter() {
        checkinAdapter = new CheckinAdapter(this, this);
        checkinList.setLayoutManager(new LinearLayoutManager(this));
        checkinList.setAdapter(checkinAdapter);
    }

    private void bindViews() {
        searchBar = (EditText) findViewById(R.id.et_search_bar);
        checkinList = (RecyclerView) findViewById(R.id.rv_user_checkins);

        searchBar.addTextChangedListener(searchWatcher);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_checkin));

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onApiResult(Object object, String tag) {
    }

    public void readIntentExtras() {
        checkins = (EmergencyUserCheckin[]) getIntent().getSerializableExtra("checkin");
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            List<EmergencyUserCheckin> searchCheckins = new ArrayList<>();

            // Removes a placeholder pushed by an earlier no-match search before the new result is
            // worked out; with an empty back stack this does nothing.
            getSupportFragmentManager().popBackStack();

            // Searching starts at three characters; shorter input clears the list
            if (s.length() < 3) {
                checkinAdapter.setCheckins(searchCheckins);
                return;
            }


            for (EmergencyUserCheckin checkin : checkins) {
                // Case-insensitive substring match on FullName, so typing "ann" matches "Joanna".
                if (checkin.FullName.toLowerCase().contains(s.toString().toLowerCase()))
                    searchCheckins.add(checkin);
            }

            // On no match the adapter is left unchanged. For example, "ann" with results followed
            // by "annx" with none keeps the "ann" rows in the adapter while the placeholder is
            // shown.
            if (searchCheckins.size() > 0)
                checkinAdapter.setCheckins(searchCheckins);
            else
                showFavouritesFragment();


        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void showFavouritesFragment() {
        // Added to the back stack so that the popBackStack call on the next text change can remove
        // it.
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.fragment_container, new NoFavouritesFragment())
                .addToBackStack(null).commit();
    }

    @Override
    public void onUserSelected(String userId, String userName, String role) {
    }

    @Override
    public void onDirectionsRequested(com.google.android.gms.maps.model.Marker position) {
    }

    @Override
    public void onUserCheckin(EmergencyUserCheckin checkin) {
        // Passes the emergency context and the chosen check-in on to the profile screen.
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra(AppConstants.USER_ID_KEY, checkin.UserID);
        intent.putExtra("username", checkin.FullName);
        intent.putExtra("user_role", checkin.Role);
        intent.putExtra("checkin", checkin);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
