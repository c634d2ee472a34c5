/*
 * Shows one person's check-in during an emergency: photo, name, role, check-in time, region and
 * indoor locations, with buttons to open the emergency map or dial them. The check-in comes from
 * the intent when given. Otherwise all check-ins of the emergency are fetched, and onApiResult
 * picks the one whose UserID matches the userId extra. Pull to refresh fetches again through the
 * same path, so a newer match replaces the one shown.
 */
package in.punch.alert.ui.activeemergency;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.CompanyUserImage;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.RoundedImageView;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class UserProfileActivity extends ActiveEmergencyBaseActivity implements SmoothRefreshLayout.OnRefreshListener {


    private TextView callButton;
    private String userId;

    private RoundedImageView userImage;

    private TextView checkedInTimeText;
    private LinearLayout checkInLayout;
    private TextView locationText;
    private TextView openMapButton;
    private TextView userNameText;
    private TextView orgNameText;

    /**
     * Set from the intent extra or from a fetched match; it stays null until one of them supplies
     * it, and bindCheckin is only called with it non-null.
     */
    private EmergencyUserCheckin checkin;
    private String username;
    private String userRole;

    private MaterialSmoothRefreshLayout refreshLayout;
    private LinearLayout beaconContainer;
    private TextView beaconText;
    private String beaconId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Extras come first because they set orgId and emergencyId, which loadCheckins and the map
        // button use. Views are bound before loadCheckins so bindCheckin finds them.
        readIntentExtras();
        setupToolbar();
        bindViews();
        loadCheckins();
    }

    /**
     * Locations arrive joined by "|" and are shown one per line, so "Lobby|Room 2" becomes two
     * lines. Null, empty or blank input hides the whole container.
     */
    private void showIndoorLocations(String locations) {
        String finalLocations = null;

        if (locations != null && !locations.trim().isEmpty())
            finalLocations = locations.replace("|", "\n");

        if (finalLocations != null && !finalLocations.isEmpty()) {
            beaconContainer.setVisibility(View.VISIBLE);
            beaconText.setText(finalLocations);
        } else {
            beaconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A check-in passed in the intent is shown at once with no request; otherwise the fetch result
     * reaches onApiResult under EMERGENCY_USER_CHECKINGS.
     */
    private void loadCheckins() {
        if (checkin == null) {
            ApiRequester.getInstance().fetchEmergencyUserCheckins(orgId, emergencyId, "EMERGENCY_USER_CHECKINGS");
        } else {
            bindCheckin(checkin, null);
        }
    }

    /**
     * Fills the screen from one check-in and rebinds both buttons to it, so after a refresh they
     * use the newest data.
     */
    private void bindCheckin(final EmergencyUserCheckin checkin, CompanyUserImage image) {

        Glide.with(this).asBitmap().load("https://app.safehaven.example/_handlers/ShowUserImage.ashx?id=" + checkin.UserID).into(userImage);

        // Region and indoor locations are only updated when checked in; otherwise the whole
        // check-in block is hidden and only the time text changes.
        if (checkin.isCheckedIn()) {
            checkInLayout.setVisibility(View.VISIBLE);
            checkedInTimeText.setText("Checked in at " + checkin.ShortCheckInTime);
            checkedInTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checked_in_tick, 0);
            locationText.setText(checkin.Region);
            showIndoorLocations(checkin.IndoorLocations);
        } else {
            checkedInTimeText.setText("Not checked in");
            checkInLayout.setVisibility(View.GONE);
        }
        openMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserProfileActivity.this, EmergencyMapActivity.class);
                // The map screen receives the user, org and emergency ids.
                intent.putExtra(AppConstants.USER_ID_KEY, checkin.UserID);
                intent.putExtra("org_id", orgId);
                intent.putExtra("emergency_id", emergencyId);
                startActivity(intent);
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the check-in's PhoneNumber filled in; the user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + checkin.PhoneNumber));
                startActivity(callIntent);
            }
        });
    }

    private void readIntentExtras() {
        // A serializable check-in under "checkin" skips the first fetch; this is null when the
        // extra is absent.
        checkin = (EmergencyUserCheckin) getIntent().getSerializableExtra("checkin");

        orgId = getIntent().getStringExtra("org_id");
        userId = getIntent().getStringExtra(AppConstants.USER_ID_KEY);
        emergencyId = getIntent().getStringExtra("emergency_id");
        username = getIntent().getStringExtra("username");
        userRole = getIntent().getStringExtra("user_role");
        beaconId = getIntent().getStringExtra("beacon_id");

    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_white));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindViews() {
        userImage = (RoundedImageView) findViewById(R.id.iv_user_pic);
        checkedInTimeText = (TextView) findViewById(R.id.tv_checked_in_time);
        checkInLayout = (LinearLayout) findViewById(R.id.ll_check_in);
        locationText = (TextView) findViewById(R.id.tv_user_location);
        openMapButton = (TextView) findViewById(R.id.tv_open_map);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        orgNameText = (TextView) findViewById(R.id.tv_org_name);
        callButton = (TextView) findViewById(R.id.tv_call);

        // The name and role come straight from the extras; the role is shown in the org name view.
        userNameText.setText(username);
        orgNameText.setText(userRole);

        beaconContainer = (LinearLayout) findViewById(R.id.ll_beacon_parent);
        beaconText = (TextView) findViewById(R.id.tv_beacon);

        refreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pulling down calls onRefreshBegin.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onApiResult(Object result, String tag) {
        switch (tag) {
            case "EMERGENCY_USER_CHECKINGS":
                // The refresh indicator is stopped on every result, whether or not a match is
                // found.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }

                // Keeps the first entry whose UserID equals the userId extra. If none matches, the
                // check-in held before is bound again, if there is one.
                for (EmergencyUserCheckin responder : (EmergencyUserCheckin[]) result) {
                    if (responder.UserID.equals(userId)) {
                        checkin = responder;
                        break;
                    }
                }
                if (checkin != null) {
                    bindCheckin(checkin, null);
                }
                break;
            case "EMERGENCY_USER_IMAGES":
                for (CompanyUserImage image : (CompanyUserImage[]) result) {
                    image.UserID.equals(userId);
                }
                break;
            default:
                break;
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
    public void onRefreshComplete(boolean isSuccessful) {
    }

    /**
     * Sends the same request as loadCheckins; the reply is handled in onApiResult like the first
     * one.
     */
    @Override
    public void onRefreshBegin(boolean isRefresh) {
        ApiRequester.getInstance().fetchEmergencyUserCheckins(orgId, emergencyId, "EMERGENCY_USER_CHECKINGS");
    }
}
