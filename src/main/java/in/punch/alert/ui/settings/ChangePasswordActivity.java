/*
 * Lets the user change their password. The current, new and confirm fields share one editor
 * listener. Pressing Done on any of them validates all three and, on success, sends the old and
 * new passwords under USER_CHANGE_PASSSWORD. The server's string reply either closes the screen or
 * is shown as an error.
 */
package in.punch.alert.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.ChangePasswordRequestBaseModel;
import in.punch.alert.api.v3.models.request.ChangePasswordRequestModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

/**
 * Activity to change existing password account.
 */
public class ChangePasswordActivity extends BaseActivity implements TextView.OnEditorActionListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        setupToolbar();
        bindEditorActions();
    }

    private void bindEditorActions() {
        // Done on any field, not just the last, triggers validation and submission.
        currentPasswordField().setOnEditorActionListener(this);
        newPasswordField().setOnEditorActionListener(this);
        confirmPasswordField().setOnEditorActionListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.title_password);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_close_grey_24dp);
            ab.setHomeAsUpIndicator(drawable);
        }
    }

    /**
     * Each accessor looks the view up again on every call rather than caching it.
     */
    private EditText currentPasswordField() {
        return findViewById(R.id.edt_current_pwd);
    }

    private EditText newPasswordField() {
        return findViewById(R.id.edt_new_pwd);
    }

    private EditText confirmPasswordField() {
        return findViewById(R.id.edt_new_confirm_pwd);
    }

    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "USER_CHANGE_PASSSWORD":
                String response = (String) object;
                // Any reply containing "ERR" counts as failure and is shown on the
                // current-password field, whatever caused it.
                if (!response.contains("ERR")) {

                    // Successfully changed the password.
                    UiHelper.showBottomToast(this, response, false);
                    finish();

                } else {
                    // Some error
                    currentPasswordField().setError(response);
                    currentPasswordField().requestFocus();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard before leaving so it does not stay over the previous screen.
            KeyboardUtils.hideKeyboard(getCurrentFocus(), this);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInputs()) {
                submitPasswordChange();
            }
        }
        // Returning false leaves the Done event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    /**
     * Checks stop at the first failure, which sets the error and focus on that field only.
     */
    private boolean validateInputs() {
        if (currentPasswordField().getText().toString().isEmpty()) {
            currentPasswordField().setError(getString(R.string.invalid_password));
            currentPasswordField().requestFocus();
            return false;
        }

        if (newPasswordField().getText().toString().isEmpty()) {
            newPasswordField().setError(getString(R.string.invalid_password));
            newPasswordField().requestFocus();
            return false;
        }

        if (confirmPasswordField().getText().toString().isEmpty()) {
            confirmPasswordField().setError(getString(R.string.invalid_password));
            confirmPasswordField().requestFocus();
            return false;
        }

        // Strength is checked with the inherited isValidPassword before the match check, so a weak
        // new password is reported on the new field even when confirmation differs.
        if (!isValidPassword(newPasswordField().getText().toString())) {
            newPasswordField().setError(getString(R.string.settings_password_condition));
            newPasswordField().requestFocus();
            return false;
        }

        if (!newPasswordField().getText().toString().equals(confirmPasswordField().getText().toString())) {
            confirmPasswordField().setError(getString(R.string.pwd_match_err_txt));
            confirmPasswordField().requestFocus();
            return false;
        }

        return true;
    }

    private void submitPasswordChange() {
        ChangePasswordRequestModel model = new ChangePasswordRequestModel();
        // Sends the fixed device ID shown rather than one read from the device.
        model.setDeviceID("9999");
        model.setNewPwd(newPasswordField().getText().toString());
        model.setOldPwd(currentPasswordField().getText().toString());

        ChangePasswordRequestBaseModel item = new ChangePasswordRequestBaseModel(model);
        // The reply is handled in onResponse under this tag.
        apiManager.getApiClient().send(SessionManager.getInstance().getUserId(), item, "USER_CHANGE_PASSSWORD");
    }

}
