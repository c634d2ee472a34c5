/*
 * Collects a free-text resolution note for an emergency and sends it as a resolve request,
 * together with the session's user id and the emergency id. When the reply tagged
 * EMERGENCY_RESOLVED_EMERGENCY arrives, the screen sets result 1001 and closes. Replies with any
 * other tag are ignored.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.responder.ResolveEmergencyRequest;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;

public class EmergencyResolutionActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolve_emergency);
        readIntentExtras();
        setupToolbar();
        bindClickListener();
    }

    private void bindClickListener() {
        findViewById(R.id.manage_emergency_resolve_button).setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Resolution note");
        }
    }

    private void readIntentExtras() {
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
    }

    /**
     * The field is looked up on each call rather than kept in a field.
     */
    private EditText resolutionField() {
        return findViewById(R.id.manage_emergency_resolve_field);
    }

    @Override
    public void onResponse(Object value, String tag) {
        switch (tag) {
            case "EMERGENCY_RESOLVED_EMERGENCY":
                setResult(1001);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_emergency_resolve_button:
                submitResolution();
                break;
            default:
                break;
        }
    }

    private void submitResolution() {
        // The note is sent exactly as typed, even when empty, because nothing here checks its
        // length.
        ResolveEmergencyRequest resolveEmergencyRequest = new ResolveEmergencyRequest(SessionManager.getInstance().getUserId(),
                emergencyId, resolutionField().getText().toString());
        EmergencyApiClient.getInstance().resolveEmergency(orgId, resolveEmergencyRequest,
                "EMERGENCY_RESOLVED_EMERGENCY");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back and leaves without setting a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
