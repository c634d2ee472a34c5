/*
 * Runs the upgrade flow for the paid 911 service: a five-page intro pager, a confirmation screen,
 * the billing purchase and the server call that turns the service on. The upgrade button opens
 * Subscription911Activity with request code 911. On RESULT_OK, startPurchase checks the phone
 * number and runs BillingQueryTask against the billing service bound in onCreate, and
 * handlePurchaseIntent launches the returned buy intent with request code 1001. onActivityResult
 * reads the purchase token from that result and passes it to enableSubscription. onApiResponse
 * handles the server reply by storing the SIP credentials and opening the emergency contacts
 * screen.
 */
package in.punch.alert.ui.upgradeto911;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.Enable911PlusBaseModel;
import in.punch.alert.api.v3.models.request.Enable911PlusModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.emeregencycontacts.AddEmergencyContactsActivity;
import in.punch.alert.ui.settings.PhoneNumberActivity;
import in.punch.alert.util.UiHelper;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeTo911Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the service connects, and null again after it disconnects. BillingQueryTask turns
     * a null service into an error, so a purchase started before the connection arrives ends in
     * the payment error toast.
     */
    private IInAppBillingService billingService;
    private ServiceConnection billingConnection;
    /**
     * The value sent as the subscription product. onActivityResult accepts a purchase only when
     * its productId equals the same string.
     */
    private final String productId = "punch911plus_monthly";

    public static Intent createIntent(Context context) {
        return new Intent(context, UpgradeTo911Activity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_to_911);
        // Binding is asynchronous, so it starts before the pager is built, giving the connection
        // time to arrive while the user reads the pages.
        bindBillingService();
        setupPager();
    }

    private void bindBillingService() {
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }


    private void setupPager() {
        findViewById(R.id.iv_cross).setOnClickListener(this);
        ViewPager pager = findViewById(R.id.vp_upgrade_pages);
        CircleIndicator indicator = findViewById(R.id.ci_circle_indicator);
        findViewById(R.id.bt_upgrade_to_911).setOnClickListener(this);
        setupPagerWithIndicator(pager, indicator);

    }

    private void setupPagerWithIndicator(ViewPager pager, CircleIndicator indicator) {
        pager.setAdapter(new UpgradePagerAdapter(getSupportFragmentManager()));
        // The indicator takes its page count from the pager's adapter, so the adapter is set
        // first.
        indicator.setViewPager(pager);

    }

    @Override
    public void onApiResponse(Object response, String requestType) {
        switch (requestType) {
            case "USER_ENABLE_911_PLUS":
                // The reply is a semicolon-separated string that must have exactly three parts,
                // and the second and third must each be key=value. Example: x;e=101;p=abc stores
                // extension 101 and password abc. A part whose value is empty or contains = does
                // not split into two pieces, and its stored value is left unchanged.
                String[] responses = ((String) response).split(";");
                if (responses.length==3) {
                    String[] extensionComponents = responses[1].split("=");
                    if (extensionComponents.length == 2) {
                        SessionManager.getInstance().setSipExtension(extensionComponents[1]);
                    }
                    String[] sipComponents = responses[2].split("=");
                    if (sipComponents.length == 2) {
                        SessionManager.getInstance().setSipPassword(sipComponents[1]);
                    }
                    // The enabled flag is set only when both stored values are non-empty, which
                    // can include values already stored before this reply.
                    if (!SessionManager.getInstance().getSipExtension().isEmpty() &&
                            !SessionManager.getInstance().getSipPassword().isEmpty()) {
                        SessionManager.getInstance().setPlus911Enabled(true);
                    }
                }
                // Reads the session flag rather than the parse result, so the contacts screen
                // opens whenever the flag is set, even when this reply did not have three parts.
                if (SessionManager.getInstance().isPlus911Enabled()) {
                    startActivity(AddEmergencyContactsActivity.createIntent(UpgradeTo911Activity.this, true));
                } else {
                    UiHelper.showBottomToast(this,
                            getString(R.string.plus911_registration_error),
                            true);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cross:
                finish();
                break;
            case R.id.bt_upgrade_to_911:
                startUpgradePurchase();
                break;
        }
    }

    private void startUpgradePurchase() {
        // Request code 911 is shared with the phone-number screen in startPurchase, so a RESULT_OK
        // from either screen runs startPurchase again.
        startActivityForResult(Subscription911Activity.createIntent(UpgradeTo911Activity.this), 911);
    }

    private void startPurchase() {
        // An empty phone number, or the value 1 or 0000000000, counts as no number. The user is
        // then sent to PhoneNumberActivity, and on its RESULT_OK this check runs again.
        if (!SessionManager.getInstance().getPhoneNumber().isEmpty() &&
                !(SessionManager.getInstance().getPhoneNumber().equals("1") ||
                        SessionManager.getInstance().getPhoneNumber().equals("0000000000"))) {
            showProgress();
            // An AsyncTask can execute only once, so each attempt creates a new task. The task's
            // error text is not shown; a fixed payment message is used instead.
            new BillingQueryTask(billingService, getPackageName(), productId, new PurchaseCallback() {
                @Override
                public void onPurchaseError(String error) {
                    hideProgress();
                    UiHelper.showBottomToast(UpgradeTo911Activity.this,
                            "Oops! sorry we could not process your payment", true);
                }

                @Override
                public void onPurchaseSuccess(Bundle response) {
                    hideProgress();
                    handlePurchaseIntent(response);
                }
            }).execute();
        } else {
            UiHelper.showBottomToast(this, "Please add your phone number to continue", false);
            startActivityForResult(PhoneNumberActivity.newIntent(this),911);
        }
    }

    private void handlePurchaseIntent(Bundle purchaseIntent) {
        // getInt returns 0 when RESPONSE_CODE is missing, so such a Bundle takes the first branch,
        // where a missing BUY_INTENT does nothing. Code 3 shows the sign-in message, and any other
        // code is ignored without a message.
        int response = purchaseIntent.getInt("RESPONSE_CODE");
        switch (response) {
            case 0:
                PendingIntent pendingIntent = purchaseIntent.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    try {
                        // The buy flow's result comes back to onActivityResult under request code
                        // 1001. The empty fill-in Intent and the zero flags add nothing to it.
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001,
                                new Intent(),
                                0,
                                0,
                                0);
                    } catch (IntentSender.SendIntentException e) {
                        UiHelper.showBottomToast(this,
                                "Oops! sorry we could not process your payment", true);
                    }
                }
                break;
            case 3:
                UiHelper.showBottomToast(this,
                        "Please log into your google play account to subscribe.", true);
                break;
        }
    }

    /**
     * Sends both coordinates of getCurrentLatLng as strings, together with the phone number, the
     * platform name and the purchase token. The tag passed to enable911Plus is the case that
     * onApiResponse handles.
     */
    private void enableSubscription(String receipt) {
        Enable911PlusModel enable911PlusModel = new Enable911PlusModel();
        enable911PlusModel.setLat(String.valueOf(SessionManager.getInstance().getCurrentLatLng().latitude));
        enable911PlusModel.setLon(String.valueOf(SessionManager.getInstance().getCurrentLatLng().longitude));
        enable911PlusModel.setPhoneNumber(SessionManager.getInstance().getPhoneNumber());
        enable911PlusModel.setPlatform("Android");
        enable911PlusModel.setToken(receipt);
        Enable911PlusBaseModel baseModel = new Enable911PlusBaseModel();
        baseModel.setO911PlusEnable(enable911PlusModel);
        ApiClient.getInstance().enable911Plus(SessionManager.getInstance().getUserId(), baseModel, "USER_ENABLE_911_PLUS");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a service is held, so unbinding is skipped if the connection never
        // came up or was lost.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The purchase result is read only when data is present. A result other than RESULT_OK is
        // ignored without a message.
        if (requestCode == 1001 && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == RESULT_OK) {
                try {
                    // Purchase data lacking productId or purchaseToken raises JSONException, which
                    // shows the payment error.
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");
                    String purchaseToken = jo.getString("purchaseToken");
                    if (productId.equals("punch911plus_monthly")) {
                        // The token is stored in the session before the server call, so it is kept
                        // even if enabling fails.
                        SessionManager.getInstance().setPurchaseToken(purchaseToken);
                        UiHelper.showBottomToast(this,
                                "Thank you! Please wait while we enable 911 plus services for your account", false);
                        enableSubscription(purchaseToken);
                    } else {
                        UiHelper.showBottomToast(this,
                                "Oops! sorry we could not process your payment", true);
                    }
                } catch (JSONException e) {
                    UiHelper.showBottomToast(this,
                            "Oops! sorry we could not process your payment", true);
                }
            }
        } else if (requestCode == 911) {
            if (resultCode == RESULT_OK) {
                startPurchase();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
