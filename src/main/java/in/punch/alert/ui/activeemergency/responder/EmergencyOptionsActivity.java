/*
 * Offers a responder's emergency options: calling the local emergency number and, when the
 * launching intent enables it, opening AttendanceActivity. Calls go through Call911Activity only
 * when the session has 911 plus enabled and a network is available; otherwise the phone dialer
 * opens with the local number. A successful attendance submission returns result 7898, which this
 * screen passes up to its own caller before closing.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;
import in.punch.alert.ui.call911plus.Call911Activity;
import in.punch.alert.util.ConnectivityChecker;
import in.punch.alert.util.EmergencyNumberUtil;
import in.punch.alert.util.UiHelper;

public class EmergencyOptionsActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener {

    private String attendanceEnabled;
    private TextView completedText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_attendance);
        readIntentExtras();
        setupToolbar();
        bindViews();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_generic);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Emergency options");
        }
    }

    private void readIntentExtras() {
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
        // The attendance row is shown only when this value is neither null nor "0".
        attendanceEnabled = getIntent().getStringExtra("key_attendance_enabled");
    }

    private void bindViews() {
        completedText = findViewById(R.id.tv_completed);
        ((TextView)findViewById(R.id.tv_call)).setText("Call "+EmergencyNumberUtil.getLocalEmergencyNumber());
        findViewById(R.id.tv_call).setOnClickListener(this);
        // When attendance is disabled, the row is hidden and never gets a click listener.
        if (attendanceEnabled != null && !attendanceEnabled.equals("0")) {
            findViewById(R.id.rl_take_attendance).setOnClickListener(this);
        } else {
            findViewById(R.id.rl_take_attendance).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Object value, String tag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call:
                callEmergency();
                break;
            case R.id.rl_take_attendance:
                openAttendance();
                break;
            default:
                break;
        }
    }

    private void callEmergency() {
        // The in-app call path is used only when 911 plus is enabled and the device reports a
        // network.
        if (SessionManager.getInstance().isPlus911Enabled()) {
            ConnectivityChecker checker = new ConnectivityChecker(this);
            if (checker.isNetworkAvailable()) {
                startActivityForResult(Call911Activity.createIntent(this, "911", emergencyId), 1);
            } else {
                // Without a network, a toast explains the fallback before the dialer opens.
                // ACTION_DIAL only fills in the number, so the user still has to place the call.
                UiHelper.showBottomToast(EmergencyOptionsActivity.this, "No active internet connection, Try a standard 911 call", true);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + EmergencyNumberUtil.getLocalEmergencyNumber()));
            startActivity(intent);
        }
    }

    private void openAttendance() {
        Intent attendanceIntent = new Intent(this, AttendanceActivity.class);
        attendanceIntent.putExtra("org_id", orgId);
        attendanceIntent.putExtra("emergency_id", emergencyId);
        // Request code 2342 is what onActivityResult matches to recognise the attendance result.
        startActivityForResult(attendanceIntent, 2342);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed attendance submission (7898) closes this screen and forwards the same
        // code; any other result leaves it open.
        if(requestCode == 2342 && resultCode == 7898){
            setResult(7898);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
