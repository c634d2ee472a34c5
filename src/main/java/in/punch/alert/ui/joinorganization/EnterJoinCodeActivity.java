/*
 * Lets the user type an access code to join one organization, which is passed in as a Parcelable
 * extra. The submit button or the keyboard's Done action validates the trimmed code and sends a
 * join request tagged JOIN_ORG_OTP. String messages arriving on the EventBus show or hide an error
 * line, and a JOIN_ORG_OTP result delivered to onResult opens JoinedOrgDialog. The extra must be
 * read before setupToolbar, which titles the bar with the organization's name.
 */
package in.punch.alert.ui.joinorganization;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.response.AllOrganizations;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.KeyboardUtils;

import rx.Subscription;
import rx.functions.Action1;

public class EnterJoinCodeActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private AllOrganizations organization;
    /**
     * EventBus subscription, kept so it can be released in onDestroy.
     */
    private Subscription subscription;
    private EditText otpField;
    private TextView errorView;


    public static Intent newIntent(Context context, AllOrganizations organization) {
        Intent intent = new Intent(context, EnterJoinCodeActivity.class);
        // The key must match the one readIntentExtras reads, and the organization travels as a
        // Parcelable.
        intent.putExtra("get data for clicked", organization);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_join_code_actvity);
        readIntentExtras();
        bindViews();
        setupToolbar();
        subscribeToResults();
    }

    private void readIntentExtras() {
        organization = getIntent()
                .getParcelableExtra("get data for clicked");
    }


    private void submitJoinCode(String otp) {
        // The tag passed here is the same string that onResult switches on to show the joined
        // dialog.
        OrganizationRequests.getInstance().joinOrganization(organization.getID(), SessionManager.getInstance().getUserId(), otp, "JOIN_ORG_OTP");
    }

    private void subscribeToResults() {
        // Every object posted on the EventBus reaches this subscriber, but only strings are
        // handled. A string equal to the success message resource, ignoring case, hides the error
        // line. Any other string is shown as the error text.
        subscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object data) {
                if (data instanceof String) {
                    String result = (String) data;
                    if (result.equalsIgnoreCase(getString(R.string.access_code_success_msg))) {
                        errorView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(result);
                    }
                }
            }
        });
    }

    private void bindViews() {
        otpField = (EditText) findViewById(R.id.edt_otp_text);
        errorView = (TextView) findViewById(R.id.tv_otp_error);
        Button submit = (Button) findViewById(R.id.btn_submit);
        // mutate gives the field its own copy of the background drawable, so tinting it does not
        // change other views that share that drawable.
        otpField.getBackground().mutate().setColorFilter(getResources().getColor(R.color.dark_sky_blue), PorterDuff.Mode.SRC_ATOP);
        otpField.setOnEditorActionListener(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The previous error is hidden before each attempt. The keyboard is closed and the
                // code sent only if validation passes.
                errorView.setVisibility(View.GONE);
                String otpCode = ((EditText) findViewById(R.id.edt_otp_text)).getText().
                        toString().trim();
                if (isCodeValid(otpCode)) {
                    KeyboardUtils.hideKeyboard(getCurrentFocus(), EnterJoinCodeActivity.this);
                    submitJoinCode(otpCode);
                }
            }
        });
    }

    /**
     * Rejects empty or whitespace-only input by setting an error on the field and focusing it. For
     * example, three spaces fail and " 42 " passes.
     */
    private boolean isCodeValid(String keyword) {
        if (keyword.trim().isEmpty()) {
            otpField.setError(getString(R.string.empty_msg_access_code));
            otpField.requestFocus();
            return false;
        }
        return true;
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(organization.getName());
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_icon));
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
    public void onResult(Object object, String tag) {
        // Only the join result tag is handled; the dialog it shows leads back to the home screen.
        switch (tag) {
            case "JOIN_ORG_OTP":
                JoinedOrgDialog dialog = new JoinedOrgDialog(EnterJoinCodeActivity.this);
                dialog.showOrganization(organization.getName(), organization.getLogo());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the EventBus subscription so later events no longer reach this activity's
        // views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Mirrors the submit button for the keyboard's Done action. Returning false leaves the
        // action unconsumed, so the editor's default Done handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String otpCode = ((EditText) findViewById(R.id.edt_otp_text)).getText().toString().trim();
            if (isCodeValid(otpCode)) {
                KeyboardUtils.hideKeyboard(getCurrentFocus(), EnterJoinCodeActivity.this);
                submitJoinCode(otpCode);
            }
        }
        return false;
    }
}
