package in.punch.alert.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.DeviceInfoUtil;

/**
 * The account settings: name, email, phone number, password and availability, each opening its
 * own screen, and the app's version. Finishes with RESULT_OK once the name, email or phone number
 * was changed, so the drawer is redrawn.
 */
public class SettingsActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();

        findViewById(R.id.ll_settings_name).setOnClickListener(v ->
                startActivityForResult(ChangeUserNameActivity.createIntent(this), 1));
        findViewById(R.id.ll_settings_email).setOnClickListener(v ->
                startActivityForResult(EmailActivity.createIntent(this), 2));
        findViewById(R.id.ll_settings_phone).setOnClickListener(v ->
                startActivityForResult(PhoneNumberActivity.newIntent(this), 3));
        findViewById(R.id.tv_settings_password).setOnClickListener(v ->
                startActivity(ChangePasswordActivity.createIntent(this)));
        findViewById(R.id.tv_settings_availability).setOnClickListener(v ->
                startActivity(AvailabilityActivity.createIntent(this)));
        ((TextView) findViewById(R.id.tv_settings_version)).setText(DeviceInfoUtil.getVersionText(this));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.settings_title);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_grey_24dp);
            ab.setHomeAsUpIndicator(drawable);
        }
    }

    /**
     * The values are read from the session each time, so a change made on another screen shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager session = SessionManager.getInstance();
        ((TextView) findViewById(R.id.tv_settings_name)).setText(session.getFullName());
        String email = session.getEmail();
        ((TextView) findViewById(R.id.tv_settings_email)).setText(
                email == null || email.isEmpty() ? getString(R.string.settings_add_email) : email);
        String phone = session.getPhoneNumber();
        ((TextView) findViewById(R.id.tv_settings_phone)).setText(
                phone == null || phone.isEmpty() ? getString(R.string.settings_add_phone) : "+" + phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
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
}
