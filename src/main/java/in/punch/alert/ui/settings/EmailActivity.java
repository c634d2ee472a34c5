/*
 * Collects an email address and sends it to the server, reusing an email layout with some of its
 * parts hidden. Either the verify button or Done validates the trimmed address with the inherited
 * isValidEmail and submits it. The address is saved to the session before the request goes out. A
 * reply without "ERR" swaps in EmailSentFragment and retitles the toolbar; any other reply shows a
 * local error on the field.
 */
package in.punch.alert.ui.settings;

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
import in.punch.alert.api.v3.models.request.AddEmailToAccountRequestModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.KeyboardUtils;

/**
 * Activity to allow user to enter or change his email.
 */
public class EmailActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Kept so setToolbarTitle can retitle the bar after the fragment is shown; null if no action
     * bar was set.
     */
    private ActionBar actionBar;

    public static Intent createIntent(Context context) {
        return new Intent(context, EmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_layout);

        setupToolbar();
        setupViews();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.email_title);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_close_grey_24dp);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    private void setupViews() {
        // Hides the logo, large header and phone text, which this screen does not use.
        findViewById(R.id.rel_logo_layout).setVisibility(View.GONE);
        findViewById(R.id.tv_email_large_header).setVisibility(View.GONE);
        findViewById(R.id.ph_no_txt).setVisibility(View.GONE);

        TextView emailSmallHeading = findViewById(R.id.tv_email_small_header);
        emailSmallHeading.setText(getString(R.string.settings_your_email));

        ImageView imgCross = findViewById(R.id.email_cross_img);

        // Setting click listeners
        imgCross.setOnClickListener(this);
        // This activity handles clicks for both the cross and the button, told apart by view ID in
        // onClick.
        findViewById(R.id.btn_verification_email).setOnClickListener(this);
        emailField().setOnEditorActionListener(this);

        emailField().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imgCross.setVisibility(View.VISIBLE);
                } else {
                    imgCross.setVisibility(View.GONE);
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

        // Focus starts on the email field so the user can type straight away.
        emailField().requestFocus();
    }

    private EditText emailField() {
        return findViewById(R.id.edt_email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_cross_img:
                //Clear Email field
                emailField().getText().clear();
                break;

            case R.id.btn_verification_email:
                if (validateEmail()) {
                    submitEmail();
                }
                break;
        }
    }

    public boolean validateEmail() {
        // Checks run on the trimmed text, so an all-space entry counts as empty.
        String email = emailField().getText().toString().trim();

        if (email.isEmpty()) {
            showEmailError(getString(R.string.enter_your_email));
            return false;
        }

        if (!isValidEmail(email)) {
            showEmailError(getString(R.string.invalid_email));
            return false;
        }

        return true;
    }

    private void submitEmail() {
        // hide keyboard
        KeyboardUtils.hideKeyboard(getCurrentFocus(), this);

        // The new email is kept in the session before the server answers and stays there even when
        // the reply is an error.
        SessionManager.getInstance().setNewEmail(emailField().getText().toString().trim());

        AddEmailToAccountRequestModel item = new AddEmailToAccountRequestModel(emailField().getText().toString().trim());
        apiManager.getApiClient().send(SessionManager.getInstance().getUserId(), item, "USER_NEW_EMAIL");
    }

    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "USER_NEW_EMAIL":
                String response = (String) object;
                if (!response.contains("ERR")) {
                    showVerificationFragment();
                } else {
                    // Shows a fixed local message instead of the server's reply text.
                    showEmailError(getString(R.string.email_create_add_error));
                }
                break;
        }
    }


    private void showEmailError(String errorMessage) {
        emailField().setError(errorMessage);
        emailField().requestFocus();
    }

    private void showVerificationFragment() {
        setToolbarTitle(getString(R.string.settings_send_verification_code_title));

        // Replaces the content of rl_parent. Adding to the back stack means Back returns to the
        // email form, while the title stays changed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_parent, EmailSentFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the whole activity, including the verification fragment, rather than
            // popping back to the form.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits just like the verify button, after the same validation.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateEmail()) {
                submitEmail();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Delegates unchanged; the default pops the fragment back stack before finishing the
        // activity.
        super.onBackPressed();
    }

    private void setToolbarTitle(String title) {
        // Does nothing when no action bar was set up.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
