/*
 * Screen where the user picks how to give an emergency location: use the current location, drop a
 * pin on a map, or search for a place. Each path ends by setting RESULT_OK with an Intent whose
 * "key_location_type" extra names the choice, then finishing. The title can be passed in through
 * the "key_title" extra and is forwarded to the map picker. Search runs in SearchLocationFragment,
 * which is stacked over the content and calls back into onLocationSelected.
 */
package in.punch.alert.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import in.punch.alert.R;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activeemergency.emergencylocation.EmergencyLocationMapActivity;

public class LocationSelectionOptionsActivity extends BaseActivity implements View.OnClickListener, LocationSelectListener2 {

    private Toolbar toolbarAlert;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adctivity_emergency_locations);
        // The title must be read before initActivity, because setUpToolbar uses it.
        loadTitle();
        initActivity();

    }

    private void loadTitle() {
        title = getIntent().getStringExtra("key_title");
    }


    private void initActivity() {
        setUpToolbar();
        bindListeners();

    }

    private void bindListeners() {
        findViewById(R.id.ll_current_location).setOnClickListener(this);
        findViewById(R.id.ll_drop_pin).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
    }

    private void setUpToolbar() {
        toolbarAlert = (Toolbar) findViewById(R.id.toolbar_generic);
        toolbarAlert.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbarAlert);
        if (getSupportActionBar() != null) {
            // Without a "key_title" extra the toolbar falls back to a default title.
            if (title == null) {
                getSupportActionBar().setTitle("Emergency location");
            } else {
                getSupportActionBar().setTitle(title);
            }
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button, so an open search fragment is
        // popped before the activity closes.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApiResponse(Object payload, String dataType) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_current_location:
                useCurrentLocation();
                break;
            case R.id.ll_drop_pin:
                openMapPicker();
                break;
            case R.id.ll_search:
                showSearchFragment();
                break;
        }
    }

    private void showSearchFragment() {

        SearchLocationFragment fl_search_location = new SearchLocationFragment();
        // The fragment is added over android.R.id.content and put on the back stack, so back
        // removes it and shows the three options again.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fl_search_location).addToBackStack(null).commit();

    }


    private void openMapPicker() {

        Intent intent = new Intent(this, EmergencyLocationMapActivity.class);
        // The title is forwarded only when one was supplied, so the map screen keeps its own
        // default otherwise.
        if(title != null){
            intent.putExtra("key_title",title);
        } startActivityForResult(intent, 2432);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result from the map picker (request code 2432) is relayed. Its Intent is
        // passed back unchanged as this activity's result, and this screen closes.
        if (requestCode == 2432 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void useCurrentLocation() {

        Intent intent = new Intent();
        // Only the type marker is returned here; the caller is left to resolve the current
        // position itself.
        intent.putExtra("key_location_type", "current_location");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLocationSelected(LocationSearchResult data) {

        // The chosen place goes back under "address", with type "address" to tell it apart from
        // the current-location case.
        Intent intent = new Intent();
        intent.putExtra("address", data);
        intent.putExtra("key_location_type", "address");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
