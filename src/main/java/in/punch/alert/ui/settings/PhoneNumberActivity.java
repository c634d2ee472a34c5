package in.punch.alert.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.VerifyNewNumberRequestObject;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.KeyboardUtils;

/**
 * Adds or changes the user's phone number: the number (with its country code) is sent for an SMS
 * code, then OtpVerificationFragment takes the code, stores the number and finishes this screen
 * with RESULT_OK.
 */
public class PhoneNumberActivity extends BaseActivity {

    private EditText phoneField;

    public static Intent newIntent(Context context) {
        return new Intent(context, PhoneNumberActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        setupToolbar();

        phoneField = findViewById(R.id.edt_phone_number);
        phoneField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitNumber();
            }
            return false;
        });
        findViewById(R.id.btn_send_code).setOnClickListener(v -> submitNumber());
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.title_phone_number);
            ab.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_close_grey_24dp));
        }
    }

    /**
     * Only the digits are kept, e.g. "+1 (555) 010-2345" is sent as "15550102345". The number
     * waits in the session as the secondary number until its code is verified.
     */
    private void submitNumber() {
        String number = phoneField.getText().toString().replaceAll("[^0-9]", "");
        if (number.isEmpty()) {
            phoneField.setError(getString(R.string.ph_no_err_msg));
            phoneField.requestFocus();
            return;
        }
        KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
        SessionManager.getInstance().setSecondaryPhoneNumber(number);
        apiManager.verifyNewNumber(SessionManager.getInstance().getUserId(),
                new VerifyNewNumberRequestObject(number), "USER_NEW_NUMBER");
    }

    /**
     * A refused number is shown on the field. Once a code is sent the code entry opens; a code
     * sent again from there leaves it open.
     */
    @Override
    public void onResponse(Object result, String tag) {
        if (!"USER_NEW_NUMBER".equals(tag)) {
            return;
        }
        String response = (String) result;
        if (response.contains("ERR")) {
            phoneField.setError(response);
            phoneField.requestFocus();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_phone_number) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_phone_number, OtpVerificationFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
