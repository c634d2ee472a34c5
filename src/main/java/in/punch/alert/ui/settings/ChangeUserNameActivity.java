/*
 * Lets the user edit their first and last name. Each field shows a cross icon while it has text,
 * and tapping the icon empties the field. Done on either field checks that both names are
 * non-empty, then sends them under USER_UPDATE_DATA. A success reply stores the name in the
 * session, returns RESULT_OK and closes; an "ERR" reply is shown as a toast.
 */
package in.punch.alert.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.ChangeUserNameRequestBaseModel;
import in.punch.alert.api.v3.models.request.ChangeUserNameRequestModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

/**
 * Activity to change name of the user.
 */
public class ChangeUserNameActivity extends BaseActivity implements TextView.OnEditorActionListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangeUserNameActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        setupToolbar();
        bindViews();
    }

    private void bindViews() {
        // Tapping these crosses clears the matching field, as set up below.
        ImageView imgCrossFirstName = findViewById(R.id.img_cross_frstname);
        ImageView imgCrossLastName = findViewById(R.id.img_cross_lastname);

        firstNameField().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing through the cross also fires this callback with empty text, which hides
                // the icon again.
                if (s.length() > 0) {
                    imgCrossFirstName.setVisibility(View.VISIBLE);
                } else {
                    imgCrossFirstName.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        lastNameField().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgCrossLastName.setVisibility(View.VISIBLE);
                } else {
                    imgCrossLastName.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        imgCrossFirstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstNameField().getText().clear();
            }
        });
        imgCrossLastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastNameField().getText().clear();
            }
        });

        // Both fields submit on Done, so the user need not reach the last field.
        firstNameField().setOnEditorActionListener(this);
        lastNameField().setOnEditorActionListener(this);
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.title_name);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_close_grey_24dp);
            ab.setHomeAsUpIndicator(drawable);
        }
    }

    private EditText firstNameField() {
        return findViewById(R.id.edt_frst_name);
    }

    private EditText lastNameField() {
        return findViewById(R.id.edt_last_name);
    }

    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "USER_UPDATE_DATA":
                String response = (String) object;
                // Success is any reply without the substring "ERR".
                if (!response.contains("ERR")) {
                    UiHelper.showBottomToast(this, response, false);
                    // The name stored is read from the fields when the reply arrives, not when the
                    // request was sent.
                    SessionManager.getInstance().setFullName(firstNameField().getText().toString(), lastNameField().getText().toString());
                    // Tells the launching screen that the name changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // The server's error text is shown as a toast; no field is flagged.
                    UiHelper.showBottomToast(this, response, true);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard before leaving so it does not remain open over the previous
            // screen.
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
                submitUserName();
            }
        }
        // Returning false leaves the Done event unconsumed, so default IME handling continues.
        return false;
    }

    private void submitUserName() {
        ChangeUserNameRequestModel changeUsername = new ChangeUserNameRequestModel();
        // The Facebook ID and image are always sent empty from here; only the names come from
        // input.
        changeUsername.setFacebookID("");
        changeUsername.setFirstName(firstNameField().getText().toString());
        changeUsername.setLastName(lastNameField().getText().toString());
        changeUsername.setUserImage("");

        ChangeUserNameRequestBaseModel item = new ChangeUserNameRequestBaseModel(changeUsername);
        apiManager.getApiClient().send(SessionManager.getInstance().getUserId(), item, "USER_UPDATE_DATA");
    }

    /**
     * The first name is checked first; only the first empty field gets an error and focus.
     */
    private boolean validateInputs() {
        if (firstNameField().getText().toString().isEmpty()) {
            firstNameField().setError(getString(R.string.first_name_err_txt));
            firstNameField().requestFocus();
            return false;
        }

        if (lastNameField().getText().toString().isEmpty()) {
            lastNameField().setError(getString(R.string.last_name_err_txt));
            lastNameField().requestFocus();
            return false;
        }
        return true;
    }

}
