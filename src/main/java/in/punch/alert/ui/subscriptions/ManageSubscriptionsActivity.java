/*
 * Shows either the subscription's validity or its purchaser, both read from a single session
 * string, and links to this app's store listing. updateValidityText runs once at creation and
 * splits that string on a colon to choose the text and which views stay visible. An API response
 * tagged for disabling 911+ clears the session's 911+ flag and SIP credentials. It then returns to
 * the home screen and publishes a reload message on the notification bus.
 */
package in.punch.alert.ui.subscriptions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.service.pushnotifications.PunchNotificationBus;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.util.UiHelper;

public class ManageSubscriptionsActivity extends BaseActivity implements View.OnClickListener {
    private TextView validityText;

    public static Intent createIntent(Context context) {
        return new Intent(context, ManageSubscriptionsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_subscriptions);
        setupActionBar();
        initViews();
    }

    private void setupActionBar() {
        setSupportActionBar(findViewById(R.id.toolbar_white));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.plus_911_manage_sub_title);
            actionBar.setHomeAsUpIndicator(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.toolbar_up_arrow));
        }
    }

    private void initViews() {
        validityText = findViewById(R.id.tv_911_validity);
        findViewById(R.id.bt_plus911_manage_sub_store).setOnClickListener(this);
        updateValidityText();
    }

    private void updateValidityText() {
        // An "EXPIRY" entry carries the expiry date, any other entry names who purchased the subscription
        if(SessionManager.getInstance().getPurchaseDateOrOrg().contains("EXPIRY")){
            String[] validityDate = SessionManager.getInstance().getPurchaseDateOrOrg().split(":");
            if(validityDate.length > 1){
                String[] purchaseDate = validityDate[1].split(" ");
                // With a single word after the colon, the text is left as the layout set it.
                if(purchaseDate.length > 1){
                    validityText.setText("Valid until "+purchaseDate[1]);
                }
            }else {
                validityText.setText("Unknown Validity");
            }
        }else {
            String[] validityDate = SessionManager.getInstance().getPurchaseDateOrOrg().split(":");
            // Exactly two pieces are required. "A:B" yields the purchaser "B", while a value with
            // a second colon gives three pieces and falls to Unknown Validity. The purchaser case
            // also hides the description and the store button.
            if(validityDate.length == 2){
                findViewById(R.id.tv_manage_subscription_detail_desc).setVisibility(View.GONE);
                findViewById(R.id.bt_plus911_manage_sub_store).setVisibility(View.GONE);
                validityText.setText("Your 911+ subscription is purchased by"+validityDate[1]);
            }else {
                validityText.setText("Unknown Validity");
                findViewById(R.id.bt_plus911_manage_sub_store).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_plus911_manage_sub_store) {
            openPlayStore();
        }
    }

    private void openPlayStore() {
        try {
            // The market scheme opens the store app. When no activity handles it, the caught
            // ActivityNotFoundException sends the user to the same listing on the web.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onApiResponse(Object response, String requestTag) {
        switch (requestTag) {
            case "USER_DISABLE_911_PLUS":
                String jsonResponse = (String) response;
                // Success is judged only by the absence of "ERROR" in the raw response text; on
                // failure, that text itself is shown in the toast.
                if (!jsonResponse.contains("ERROR")) {
                    UiHelper.showBottomToast(this, "911+ has been deactivated successfully.", false);
                    SessionManager.getInstance().setPlus911Enabled(false);
                    // The SIP extension and password are blanked together with the flag, so the
                    // session keeps no 911+ credentials.
                    SessionManager.getInstance().setSipExtension("");
                    SessionManager.getInstance().setSipPassword("");
                    navigateToHome();
                } else {
                    UiHelper.showBottomToast(this, jsonResponse, true);
                }
                break;
        }
    }

    private void navigateToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP finishes any activities stacked above an existing HomeActivity in the task, so
        // this screen does not remain behind the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The reload message is published after the home screen is started, so bus subscribers
        // receive the reload_navigation string once 911+ is already off in the session.
        PunchNotificationModel notification = new PunchNotificationModel();
        notification.setNotificationMessage(getString(R.string.reload_navigation));
        PunchNotificationBus.getInstance().publish(notification);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home and simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
