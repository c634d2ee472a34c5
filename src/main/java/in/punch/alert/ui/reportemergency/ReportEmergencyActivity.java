/*
 * Hosts the emergency report screen, which slides in with a custom animation. It reads the
 * organisations, address, coordinates and location type from the launching Intent, then hands them
 * to a ReportEmergencyFragment as arguments under the same keys. The Back key, the toolbar home
 * button and the close view each finish the activity.
 */
package in.punch.alert.ui.reportemergency;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.ui.BaseActivity;

import java.util.Arrays;

public class ReportEmergencyActivity extends BaseActivity implements View.OnClickListener {

    private OrganisationDetailsModel[] organisations;
    private String locationType;
    private String address;
    private LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // push_up animates the incoming screen and push_down the outgoing one.
        overridePendingTransition(R.anim.push_up, R.anim.push_down);
        setContentView(R.layout.activity_report_emergency);

        // Must run first, because openReportFragment copies these fields into the fragment
        // arguments, and they would otherwise all be null.
        readIntentExtras();
        openReportFragment();
    }

    private void openReportFragment() {
        ReportEmergencyFragment fragment = new ReportEmergencyFragment();
        Bundle args = new Bundle();
        args.putSerializable("orgs", organisations);
        args.putString("key_location_type", locationType);
        args.putString("key_address", address);
        args.putParcelable("key_lat_lng", latLng);
        fragment.setArguments(args);

        // replace swaps out whatever fragment already sits in fragment_container, and the
        // transaction is not added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void readIntentExtras() {
        // Before Lollipop a serialized array extra comes back as Object[] and must be copied into the typed array
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Object[] s = (Object[]) getIntent().getSerializableExtra("orgs");
            // A missing extra leaves organisations null instead of failing inside copyOf.
            if (null != s)
                organisations = Arrays.copyOf(s, s.length, OrganisationDetailsModel[].class);
        } else {
            organisations = (OrganisationDetailsModel[]) getIntent().getSerializableExtra("orgs");
        }
        address = getIntent().getStringExtra("key_address");
        latLng = getIntent().getParcelableExtra("key_lat_lng");
        locationType = getIntent().getStringExtra("key_location_type");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar up arrow down the same path as the Back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(Object object, String key) {

    }
}
