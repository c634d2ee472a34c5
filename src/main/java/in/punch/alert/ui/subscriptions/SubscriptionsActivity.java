/*
 * Acts as a hub screen. The close icon finishes it, and the other entries open subscription
 * management, the how-to walkthrough, or the emergency contact editor. Contacts come from an API
 * call tagged "USER_GET_EMERGENCY_CONTACTS", and the response with that tag is turned into data
 * models for the editor. A link text opens a fixed web page in whichever app handles the view
 * intent.
 */
package in.punch.alert.ui.subscriptions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.EmergencyContactsResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.EmergencyContactsDataModel;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.emeregencycontacts.AddEmergencyContactsActivity;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsActivity extends BaseActivity implements View.OnClickListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, SubscriptionsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_cross).setOnClickListener(this);
        findViewById(R.id.tv_emergency_contacts).setOnClickListener(this);
        findViewById(R.id.rl_how_to_911).setOnClickListener(this);
        findViewById(R.id.tv_manage_subscription).setOnClickListener(this);
        TextView plus911LinkText = findViewById(R.id.tv_plus_911_link);
        plus911LinkText.setText(new SpannableString(getString(R.string.plus911_911_link)), TextView.BufferType.SPANNABLE);
        plus911LinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://safety-app.example/911plus"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onApiResponse(Object response, String requestTag) {
        switch (requestTag) {
            case "USER_GET_EMERGENCY_CONTACTS":
                // A null response opens the editor with false and no existing contacts. Any
                // non-null response must be an EmergencyContactsResponseModel array, or the cast
                // throws ClassCastException.
                if(response == null){
                    startActivity(AddEmergencyContactsActivity.createIntent(this, false));
                }else {
                    EmergencyContactsResponseModel[] responseModels = (EmergencyContactsResponseModel[]) response;
                    navigateToAddEmergencyContacts(responseModels);
                }
                break;
        }
    }

    private void navigateToAddEmergencyContacts(EmergencyContactsResponseModel[] responseModels) {
        List<EmergencyContactsDataModel> emergencyContactsDataModels = new ArrayList<>();
        // Each server record becomes one data model with its name, id and phone number, flagged as
        // already added. Example: two records give a two-element array in the same order, and an
        // empty response array gives an empty one.
        for (EmergencyContactsResponseModel responseModel : responseModels) {
            EmergencyContactsDataModel emergencyContactsDataModel = new EmergencyContactsDataModel();
            emergencyContactsDataModel.setContactName(responseModel.getName());
            emergencyContactsDataModel.setId(responseModel.getID());
            emergencyContactsDataModel.setContactNumber(responseModel.getPhoneNumber());
            emergencyContactsDataModel.setContactAddedAsEmergencyContact(true);
            emergencyContactsDataModels.add(emergencyContactsDataModel);
        }
        // The list is copied into an array of exactly its size because the editor's intent factory
        // takes an array.
        EmergencyContactsDataModel[] dataModels = new EmergencyContactsDataModel[emergencyContactsDataModels.size()];
        emergencyContactsDataModels.toArray(dataModels);
        startActivity(AddEmergencyContactsActivity.createIntent(this, dataModels));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cross:
                finish();
                break;
            case R.id.tv_manage_subscription:
                startActivity(ManageSubscriptionsActivity.createIntent(this));
                break;
            case R.id.rl_how_to_911:
                startActivity(HowToCall911Activity.createIntent(this));
                break;
            // The editor is not opened directly here; the contacts are fetched first, and
            // onApiResponse opens the editor.
            case R.id.tv_emergency_contacts:
                requestEmergencyContacts();
                break;
        }
    }

    private void requestEmergencyContacts() {
        // The tag passed here must equal the case label in onApiResponse, or that method ignores
        // the response.
        ApiClient.getInstance().getEmergencyContacts(SessionManager.getInstance().getUserId(), "USER_GET_EMERGENCY_CONTACTS");
    }
}
