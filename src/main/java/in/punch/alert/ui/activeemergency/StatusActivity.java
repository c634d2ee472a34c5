/*
 * Lets the user report their own status during an emergency. Tapping one of three rows sends a
 * status code along with the user and emergency ids. When the result comes back under
 * SET_USER_STATUS, the screen shows a success toast, sets RESULT_OK and closes.
 */
package in.punch.alert.ui.activeemergency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.UiHelper;

public class StatusActivity extends BaseActivity implements View.OnClickListener {

    private String status;

    /**
     * The emergency id travels under EMERGENCY_ID_KEY, the same extra readStatusExtra reads back.
     */
    public static Intent createIntent(Context context, String emergencyId) {
        Intent intent = new Intent(context, StatusActivity.class);
        intent.putExtra(AppConstants.EMERGENCY_ID_KEY, emergencyId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_activity);
        readStatusExtra();
        setupToolbar();
        bindClickListeners();
    }

    private void readStatusExtra() {
        // The field named status holds the emergency id, not a status code; setUserStatus sends it
        // as the emergency argument.
        status = getIntent().getStringExtra(AppConstants.EMERGENCY_ID_KEY);
    }

    private void bindClickListeners() {
        findViewById(R.id.rl_status_ok).setOnClickListener(this);
        findViewById(R.id.rl_status_not_ok).setOnClickListener(this);
        findViewById(R.id.rl_status_off_property).setOnClickListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.status_what_is_your_status);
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
    public void onApiResult(Object result, String tag) {
        // Only SET_USER_STATUS is handled; RESULT_OK lets a caller that started this screen for
        // result know the status was saved.
        switch (tag) {
            case "SET_USER_STATUS":
                UiHelper.showBottomToast(this, getString(R.string.status_success), false);
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The ok row sends "1", the not ok row sends "2" and the off property row sends "3"; any
        // other view is ignored.
        switch (v.getId()) {
            case R.id.rl_status_ok:
                setUserStatus("1");
                break;
            case R.id.rl_status_not_ok:
                setUserStatus("2");
                break;
            case R.id.rl_status_off_property:
                setUserStatus("3");
                break;
            default:
                break;
        }
    }

    private void setUserStatus(String status) {
        // The user id comes from the session; the reply arrives in onApiResult under the
        // SET_USER_STATUS tag.
        ApiRequester.getInstance().setUserStatus(SessionManager.getInstance().getUserId(),status,this.status,"SET_USER_STATUS");
    }
}
