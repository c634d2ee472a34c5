/*
 * Shows the management panel for one active emergency: the reporter's name, role and photo,
 * check-in counts, the lockdown state, and rows that open further screens or fragments. onCreate
 * reads the intent extras, binds the views, starts the photo load, fills the views and requests
 * check-in statistics. The statistics and a user image arrive later through onDataLoaded, keyed by
 * API tag. Each tapped row is routed through onClick to a child activity, or to a fragment that
 * replaces the panel's parent layout. onActivityResult turns specific child result codes into this
 * screen's own result, and closes the screen in most of those cases.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.CompanyUserImage;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v3.models.response.CheckinStats;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.ui.reportemergency.emergencycategory.EmergencyCategoryActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.RoundedImageView;

import java.util.List;

/**
 * Inherited fields orgId, emergencyId and reportedByRole are filled from the intent here;
 * emergencyApiClient, also inherited, issues the check-in request whose answer comes back through
 * onDataLoaded.
 */
public class ManageEmergencyActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener {
    private String alertRole;
    private String emergencyType;
    private String reporterName;
    private String userRole;
    private String attendanceEnabled;
    private String reportedId;
    /**
     * Lockdown flag as text: "0" in any case means off and any other value means on. It must be
     * present, because updateViews calls a method on it.
     */
    private String onLockdown;
    private RoundedImageView userPhoto;
    private TextView userNameView;
    private TextView userRoleView;
    private TextView checkedInCount;
    private TextView statusOkCount;
    private TextView statusNotOkCount;
    private TextView offPropertyCount;
    private RelativeLayout lockdownRow;
    private ImageView lockdownIcon;
    private TextView lockdownLabel;
    private SwitchCompat lockdownSwitch;
    private RelativeLayout emergencyTypeRow;
    private ImageView emergencyTypeIcon;
    private TextView emergencyTypeTitle;
    private TextView emergencyTypeDesc;
    private RelativeLayout notifyRow;
    private ImageView notifyIcon;
    private TextView notifyLabel;
    private RelativeLayout sendUpdateRow;
    private ImageView sendUpdateIcon;
    private TextView sendUpdateLabel;
    private RelativeLayout checkinRow;
    private ImageView checkinIcon;
    private TextView checkinLabel;
    private LinearLayout emergencyButtons;
    private GetEmergencyHeaderResponse header;
    private boolean isResponder = false;

    /**
     * Dispatches API results by tag. USER_IMAGES expects a non-empty CompanyUserImage array and
     * shows only its first element, and CHECKIN_STATUS expects a list of CheckinStats. Unknown
     * tags are ignored.
     */
    @Override
    public void onDataLoaded(Object response, String apiTag) {
        switch (apiTag) {
            case "USER_IMAGES":
                showUserImage(((CompanyUserImage[]) response)[0]);
                break;
            case "CHECKIN_STATUS":
                showCheckinStats((List<CheckinStats>) response);
                break;
        }
    }

    /**
     * Matches each stat by its Label and writes its Stat text into the matching counter. Labels
     * other than the four known ones are skipped, and if a label appears twice the later value
     * stays on screen. A counter with no matching stat keeps whatever text the layout gave it.
     */
    private void showCheckinStats(List<CheckinStats> stats) {
        for (CheckinStats checkinStats : stats) {
            String label = checkinStats.Label;
            switch (label) {
                case "TotalCheckins":
                    checkedInCount.setText(checkinStats.Stat);
                    break;
                case "UserStatus1":
                    statusOkCount.setText(checkinStats.Stat);
                    break;
                case "UserStatus2":
                    statusNotOkCount.setText(checkinStats.Stat);
                    break;
                case "UserStatus3":
                    offPropertyCount.setText(checkinStats.Stat);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_emergency);
        setupToolbar();
        // Extras are read before the photo load and updateViews, which depend on reportedId,
        // emergencyType and the role and lockdown values.
        readIntentExtras();
        initialize();
        // Views must be bound before loadUserImage and updateViews, because both write into them.
        bindViews();
        loadUserImage();
        updateViews();
        // The check-in request is sent last; its answer reaches showCheckinStats through
        // onDataLoaded.
        loadCheckinStatus();
    }

    private void loadCheckinStatus() {
        emergencyApiClient.getApi().getCheckinStatus(orgId, emergencyId, "CHECKIN_STATUS");
    }

    /**
     * Loads the reporter's photo from a web image handler keyed by reportedId; a USER_IMAGES
     * result handled by showUserImage targets the same view.
     */
    private void loadUserImage() {
        Glide.with(this).asBitmap().load("https://portal.example/_handlers/ShowUserImage.ashx?id=" + reportedId).into(userPhoto);
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) (findViewById(R.id.toolbar_generic));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Manage Emergency");
        }
    }

    /**
     * Fills the panel from the intent extras and hides rows by role. The type title appears only
     * when emergencyType is set and is not "Emergency Reported" in any letter case. onLockdown,
     * reportedByRole and alertRole must be non-null, since a method is called on each.
     */
    private void updateViews() {
        if (emergencyType != null && !emergencyType.equalsIgnoreCase("Emergency Reported")) {
            emergencyTypeTitle.setVisibility(View.VISIBLE);
            emergencyTypeDesc.setVisibility(View.VISIBLE);
            emergencyTypeTitle.setText(emergencyType);
        }
        userNameView.setText(reporterName);
        userRoleView.setText(userRole + " - Reported this emergency");


        // Any value other than "0" counts as lockdown on, so the switch starts checked.
        if (onLockdown.equalsIgnoreCase("0"))
            lockdownSwitch.setChecked(false);
        else
            lockdownSwitch.setChecked(true);

        // INVISIBLE keeps the message row's space in the layout, unlike the GONE used in the OF1
        // case below.
        if (reportedByRole.equals("UL1")) {
            findViewById(R.id.rl_message).setVisibility(View.INVISIBLE);
            findViewById(R.id.view_divider).setVisibility(View.INVISIBLE);
        }
        // For alert role OF1 the four control rows are removed entirely; GONE lets the remaining
        // rows close the gap.
        if (alertRole.equalsIgnoreCase("OF1")) {
            findViewById(R.id.rl_lockdown).setVisibility(View.GONE);
            findViewById(R.id.rl_emergency_type).setVisibility(View.GONE);
            findViewById(R.id.rl_notify).setVisibility(View.GONE);
            findViewById(R.id.bt_resolve).setVisibility(View.GONE);
        }
    }

    /**
     * is_responder defaults to true when it is absent, which overrides the false initial value; it
     * is forwarded only to the chat screen.
     */
    private void readIntentExtras() {
        emergencyId = getIntent().getStringExtra("emergency_id");
        orgId = getIntent().getStringExtra("org_id");
        emergencyType = getIntent().getStringExtra("emergency_type");
        reporterName = getIntent().getStringExtra(AppConstants.KEY_REPORTER_NAME);
        reportedByRole = getIntent().getStringExtra("reported_by_role");
        attendanceEnabled = getIntent().getStringExtra("key_attendance_enabled");
        userRole = getIntent().getStringExtra("user_role");
        reportedId = getIntent().getStringExtra("key_reported_id");
        onLockdown = getIntent().getStringExtra(AppConstants.KEY_LOCKDOWN);
        header = (GetEmergencyHeaderResponse) getIntent().getSerializableExtra("header");
        alertRole = getIntent().getStringExtra("alert_role");
        isResponder = getIntent().getBooleanExtra("is_responder", true);
    }

    /**
     * Registers this activity as the click listener for the resolve button, three status counters
     * and six rows; the checked-in counter gets no listener of its own, but its row does. The
     * message and attendance rows are looked up by id at registration instead of being kept in
     * fields.
     */
    private void bindViews() {
        emergencyTypeRow = (RelativeLayout) findViewById(R.id.rl_emergency_type);
        userPhoto = (RoundedImageView) findViewById(R.id.iv_user_photo);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        checkedInCount = (TextView) findViewById(R.id.tv_checked_in);
        statusOkCount = (TextView) findViewById(R.id.tv_status_ok);
        statusNotOkCount = (TextView) findViewById(R.id.tv_status_not_ok);
        offPropertyCount = (TextView) findViewById(R.id.tv_status_off_property);
        statusOkCount.setOnClickListener(this);
        statusNotOkCount.setOnClickListener(this);
        offPropertyCount.setOnClickListener(this);
        userRoleView = (TextView) findViewById(R.id.tv_user_role);
        lockdownRow = (RelativeLayout) findViewById(R.id.rl_lockdown);
        lockdownIcon = (ImageView) findViewById(R.id.iv_lockdown);
        lockdownLabel = (TextView) findViewById(R.id.tv_lockdown);
        lockdownSwitch = (SwitchCompat) findViewById(R.id.sv_lockdown);

        emergencyTypeIcon = (ImageView) findViewById(R.id.iv_emergency_type);
        emergencyTypeTitle = (TextView) findViewById(R.id.tv_emergency_type);
        emergencyTypeDesc = (TextView) findViewById(R.id.tv_emergency_type_desc);

        notifyRow = (RelativeLayout) findViewById(R.id.rl_notify);
        notifyIcon = (ImageView) findViewById(R.id.iv_notify);
        notifyLabel = (TextView) findViewById(R.id.tv_notify);

        sendUpdateRow = (RelativeLayout) findViewById(R.id.rl_send_update);
        sendUpdateIcon = (ImageView) findViewById(R.id.iv_send_update);
        sendUpdateLabel = (TextView) findViewById(R.id.tv_send_update);

        checkinRow = (RelativeLayout) findViewById(R.id.rl_checkin);
        checkinIcon = (ImageView) findViewById(R.id.iv_checkin);
        checkinLabel = (TextView) findViewById(R.id.tv_checkin);

        emergencyButtons = (LinearLayout) findViewById(R.id.ll_emergency_buttons);

        findViewById(R.id.bt_resolve).setOnClickListener(this);
        checkinRow.setOnClickListener(this);
        notifyRow.setOnClickListener(this);
        sendUpdateRow.setOnClickListener(this);
        emergencyTypeRow.setOnClickListener(this);
        lockdownRow.setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);
        findViewById(R.id.rl_attendance).setOnClickListener(this);
    }

    /**
     * The three status counters open the check-in list with a KEY_STATUS value, and the check-in
     * row opens it with none. The lockdown row passes the switch's current checked state to the
     * lockdown fragment and does not toggle the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_resolve:
                showResolveFragment();
                break;
            case R.id.rl_message:
                openChat();
                break;
            case R.id.rl_attendance:
                openAttendance();
                break;
            case R.id.rl_send_update:
                openSendUpdate();
                break;
            case R.id.rl_notify:
                openNotifyRoles();
                break;
            case R.id.tv_status_ok:
                openCheckins("STATUS_OK");
                break;
            case R.id.tv_status_not_ok:
                openCheckins("STATUS_NOT_OK");
                break;
            case R.id.tv_status_off_property:
                openCheckins("STATUS_OFF_PROPERTY");
                break;
            case R.id.rl_checkin:
                openCheckins(null);
                break;
            case R.id.rl_lockdown:
                showLockdownFragment(lockdownSwitch.isChecked());
                break;
            case R.id.rl_emergency_type:
                openEmergencyCategory();
                break;
        }
    }

    /**
     * Started under request code 45673, but onActivityResult checks only for a result code of
     * 45673, whichever child returns it.
     */
    private void openChat() {
        Intent intent = new Intent(this, ResponderChatActivity.class);
        intent.putExtra("org_id", this.orgId);
        intent.putExtra("emergency_id", this.emergencyId);
        intent.putExtra(AppConstants.KEY_REPORTER_NAME, this.reporterName);
        intent.putExtra("key_reported_id", this.reportedId);
        intent.putExtra("reported_by_role", this.reportedByRole);
        intent.putExtra("user_role", this.userRole);
        intent.putExtra("is_responder", isResponder);
        startActivityForResult(intent, 45673);
    }

    /**
     * Request 2342 closes this screen only when the child returns 7898.
     */
    private void openAttendance() {
        Intent intent = new Intent(this, AttendanceActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        startActivityForResult(intent, 2342);
    }

    /**
     * Request 4567 closes this screen only on a RESULT_OK return, which is then reported to the
     * caller as 4567.
     */
    private void openSendUpdate() {
        Intent intent = new Intent(this, SendEmergencyUpdateActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra(AppConstants.KEY_REPORTER_NAME, this.reporterName);
        intent.putExtra("key_reported_id", this.reportedId);
        intent.putExtra("user_role", this.userRole);
        intent.putExtra("reported_by_role", this.reportedByRole);
        intent.putExtra("header", header);
        startActivityForResult(intent, 4567);
    }

    /**
     * Request 2343 closes this screen only when the child also returns 2343.
     */
    private void openNotifyRoles() {
        Intent intent = new Intent(this, NotifyRolesActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("header", header);
        startActivityForResult(intent, 2343);
    }

    /**
     * Started with startActivity, so this child never reaches onActivityResult. A null status
     * leaves out the KEY_STATUS extra entirely.
     */
    private void openCheckins(String status) {
        Intent intent = new Intent(this, UserCheckinsActivity.class);
        intent.putExtra("org_id", orgId);
        if (status != null)
            intent.putExtra("KEY_STATUS", status);
        intent.putExtra("emergency_id", emergencyId);
        startActivity(intent);
    }

    /**
     * Request 1004 pairs with result 8787; the current type is passed along.
     */
    private void openEmergencyCategory() {
        Intent intent = new Intent(this, EmergencyCategoryActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("emergency_type", emergencyType);
        startActivityForResult(intent, 1004);
    }

    /**
     * Branches are checked in order and the first match wins. Each request-specific branch needs
     * both the request code and its expected result; for example, attendance returning RESULT_OK
     * matches nothing and the screen stays open. Result 1001 closes this screen whatever request
     * produced it. Result 45673 sets the result without closing, so the caller sees it when the
     * user leaves later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004 && resultCode == 8787) {
            // Only this branch forwards the returned Intent to the caller before closing.
            setResult(8787, data);
            finish();
        } else if (requestCode == 2342 && resultCode == 7898) {
            setResult(7898);
            finish();
        } else if (requestCode == 4567 && resultCode == RESULT_OK) {
            setResult(4567);
            finish();
        } else if (requestCode == 2343 && resultCode == 2343) {
            setResult(2343);
            finish();
        } else if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == 45673) {
            setResult(45673);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The up arrow acts as Back, which first pops a resolve or lockdown fragment if one is on the
     * back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Decodes the Base64 Image text to bytes and hands them to Glide for the photo view. The
     * isDestroyed check drops responses that arrive after the screen is gone, since Glide rejects
     * loads for a destroyed activity.
     */
    public void showUserImage(CompanyUserImage companyUserImage) {
        if (this.isDestroyed())
            return;
        byte[] bytes = Base64.decode(companyUserImage.Image, Base64.DEFAULT);

        Glide.with(this)
                .asBitmap()
                .load(bytes)
                .into(userPhoto);
    }

    /**
     * Replaces the panel's parent layout with the resolve fragment and passes it the org and
     * emergency ids; addToBackStack lets Back restore the panel.
     */
    private void showResolveFragment() {
        ResolveEmergencyFragment openCheckInFragment = new ResolveEmergencyFragment();
        Bundle openCheckInBundle = new Bundle();
        openCheckInBundle.putString("org_id", orgId);
        openCheckInBundle.putString("emergency_id", emergencyId);
        openCheckInFragment.setArguments(openCheckInBundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_manage_emergency_parent, openCheckInFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Follows the same replace-and-back-stack pattern, and also passes the lockdown state the
     * switch showed when the row was tapped.
     */
    private void showLockdownFragment(boolean currentLockdown) {
        LockdownFragment lockdownFragment = new LockdownFragment();
        Bundle bundle = new Bundle();
        bundle.putString("org_id", orgId);
        bundle.putString("emergency_id", emergencyId);
        bundle.putBoolean("lockdown", currentLockdown);
        lockdownFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_manage_emergency_parent, lockdownFragment)
                .addToBackStack(null)
                .commit();
    }

}
