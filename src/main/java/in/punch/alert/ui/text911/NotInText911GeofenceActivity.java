/*
 * Shows the failure screen that TextTo911Activity opens when the in_fence extra is false, and
 * offers to cancel or to call the local emergency number instead. Both buttons share this activity
 * as their click listener, and onClick tells them apart by view id. The report button hands a tel:
 * URI built from EmergencyNumberUtil to the dialer and then closes this screen; cancel only closes
 * it.
 */
package in.punch.alert.ui.text911;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.EmergencyNumberUtil;

public class NotInText911GeofenceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_911_failure);
        setupToolbar();
        // Listeners are attached after setContentView, because findViewById looks the buttons up
        // in the inflated layout.
        setClickListeners();

    }
    private void setClickListeners(){

        findViewById(R.id.bt_report_emergency_cancel).setOnClickListener(this);
        findViewById(R.id.bt_report_emergency_report).setOnClickListener(this);
    }

    /**
     * initializes the toolbar variables
     */
    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_generic);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null, and then every title and up-arrow setting is
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Report Emergency");
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow_white);
        }
    }

    /**
     * On up button pressed
     *
     * @param item menu item
     * @return true if the up button was handled, otherwise the result of the superclass
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports the platform home id, and routing it to onBackPressed
        // makes it act like the system back key.
        if ((item.getItemId() == android.R.id.home)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApiResponse(Object response, String requestType) {

    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
            case R.id.bt_report_emergency_cancel:
             finish();
            break;
            case R.id.bt_report_emergency_report:
            // ACTION_DIAL only opens the dialer with the number filled in. The user still has to
            // place the call, so no call permission is needed.
            Intent sendIntent = new Intent(Intent.ACTION_DIAL);
            sendIntent.setData(Uri.parse("tel:"+ EmergencyNumberUtil.getLocalEmergencyNumber()));
            startActivity(sendIntent);
            // finish runs after startActivity, so leaving the dialer returns to the screen below
            // this one rather than to the failure page.
            finish();
               break;
       }
    }
}
