/*
 * Lets the user choose up to five emergency contacts. The top list holds contacts the server
 * already has. The lower list holds phone contacts, loaded in the background once READ_CONTACTS is
 * granted. Ticking a lower-list row, or picking one in the search screen, sends an add request;
 * unticking a top-list row sends a remove request. Each add or remove reply triggers a refetch of
 * the server list, and revertPendingChange then reconciles the lower list with it.
 * readIntentExtras must run before bindViews, because bindViews reads showThankYou and
 * preloadedContacts. allAdapter exists only after the phone contacts have loaded.
 */
package in.punch.alert.ui.emeregencycontacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.AddEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.AddEmergencyContactsModel;
import in.punch.alert.api.v3.models.request.RemoveEmergencyContactsBaseModel;
import in.punch.alert.api.v3.models.request.RemoveEmergencyContactsModel;
import in.punch.alert.api.v3.models.response.EmergencyContactsResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.EmergencyContactsDataModel;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.service.pushnotifications.PunchNotificationBus;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.ui.upgradeto911.SkipCallback;
import in.punch.alert.ui.upgradeto911.ThankYouDialog;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddEmergencyContactsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView addedContactsView;
    private RecyclerView allContactsView;
    private EmergencyContactsAdapter addedAdapter;
    private EmergencyContactsAdapter allAdapter;
    private ProgressBar loadingBar;
    private TextView skipText;
    private boolean showThankYou;
    /**
     * Backs the top list. mergeContacts and populateAddedContacts replace this reference rather
     * than mutate it, so each of them must be followed by a setContacts call on addedAdapter.
     */
    private List<EmergencyContactsDataModel> addedContacts = new ArrayList<>();
    /**
     * Backs the lower list. loadContacts replaces it, and mergeContacts and revertPendingChange
     * remove from it.
     */
    private List<EmergencyContactsDataModel> allContacts = new ArrayList<>();
    /**
     * Non-null only when the caller passed contacts. It switches showAllContacts into merge mode
     * and changes what the skip button does.
     */
    private EmergencyContactsDataModel preloadedContacts[];

    /**
     * Set just before a request is sent and cleared in revertPendingChange when the refetch
     * arrives with the server list. If both are set, only the removed contact is handled.
     */
    private EmergencyContactsDataModel pendingRemovedContact = null;
    private EmergencyContactsDataModel pendingAddedContact = null;
    /**
     * Requested with request code 10, which onRequestPermissionsResult checks for.
     */
    String contactPermissions[]={Manifest.permission.READ_CONTACTS};

    /**
     * Receives clicks on the top list. Only unticking matters here, and it becomes a remove
     * request.
     */
    private EmergencyContactListener addedContactListener=new EmergencyContactListener(){
        @Override
        public void onContactAdded(EmergencyContactsDataModel contact) {
            // not needed here

        }

        @Override
        public void onContactRemoved(EmergencyContactsDataModel contact) {
            // Recorded before the request is sent, so the refetch that follows the reply can move
            // this contact back into the lower list.
            pendingRemovedContact = contact;
            removeContact(contact);
        }
    };

    /**
     * Receives clicks on the lower list, and onActivityResult also calls it. Ticking a row becomes
     * an add request.
     */
    private EmergencyContactListener allContactListener = new EmergencyContactListener() {
        @Override
        public void onContactRemoved(EmergencyContactsDataModel contact) {
            // not needed

        }

        @Override
        public void onContactAdded(EmergencyContactsDataModel contact) {

            if (addedContacts == null)
                addedContacts = new ArrayList<>();

            // The limit is counted against the top list as it stands locally, before the server
            // has confirmed any pending add.
            if(addedContacts.size()==5)
            {
                UiHelper.showBottomToast(AddEmergencyContactsActivity.this,"Maximum on 5 emergency contacts can only be added",true);
                return;
            }


            // Normalises the number in place on the lower-list object, so the lower list shows the
            // new form too. Example: "(512) 555-0177" loses its spaces, then its punctuation,
            // leaving "5125550177".
            contact.setContactNumber(contact.getContactNumber().replaceAll("\\s+",""));
            contact.setContactNumber(contact.getContactNumber().replaceAll("[-.^:,()]",""));

            // An 11+ digit number that starts with 1 gets a "+", so "15125550177" becomes
            // "+15125550177". A number of 10 or fewer characters gets "+1", so "5125550177" also
            // becomes "+15125550177". A number already starting with "+", such as "+15125550177",
            // matches neither branch and is left as it is.
            if(contact.getContactNumber().startsWith("1")&&contact.getContactNumber().trim().length()>=11)
                contact.setContactNumber("+"+contact.getContactNumber().trim());
            else if(contact.getContactNumber().trim().length()<=10)
                contact.setContactNumber("+1"+contact.getContactNumber().trim());


            // Set before the request so revertPendingChange can resolve it once the refetched
            // server list arrives.
            pendingAddedContact = contact;
            addContact(contact);
        }
    };

    /**
     * Opened with this flag, the screen shows the thank-you dialog, and the Up button goes home
     * instead of back.
     */
    public static Intent createIntent(Context context, boolean showThankYou) {
        Intent intent = new Intent(context, AddEmergencyContactsActivity.class);
        intent.putExtra("key_911_plus_thank_you", showThankYou);
        return intent;
    }
    /**
     * These contacts seed the top list. When the phone contacts load, they are merged against the
     * lower list.
     */
    public static Intent createIntent(Context context, EmergencyContactsDataModel[] contactsArray) {
        Intent intent = new Intent(context, AddEmergencyContactsActivity.class);
        intent.putExtra("key_emergency_contact_add", contactsArray);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_emergency_contacts);
        readIntentExtras();
        bindViews();
        setupToolbar();

        // If the permission is already held, the lower list loads at once. Otherwise it waits for
        // the add-from-contacts button.
        if (hasPermissions(this, contactPermissions))
            loadContacts();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        showThankYou = intent.getBooleanExtra("key_911_plus_thank_you", false);

        // The extra arrives as a Parcelable[]. That array cannot be cast to
        // EmergencyContactsDataModel[] as a whole, so each element is cast one by one.
        Parcelable[] contactsArray = getIntent().getParcelableArrayExtra("key_emergency_contact_add");
        if (contactsArray != null) {
            preloadedContacts = new EmergencyContactsDataModel[contactsArray.length];
            for (int i = 0; i < contactsArray.length; i++) {
                preloadedContacts[i] = (EmergencyContactsDataModel) contactsArray[i];
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            Drawable upArrow_red = ContextCompat.getDrawable(this, R.drawable.ic_back_red);
            actionBar.setHomeAsUpIndicator(upArrow_red);
        }
    }

    private void bindViews() {
        addedContactsView = findViewById(R.id.rv_emergency_contacts_added);
        findViewById(R.id.bt_add_from_contacts).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        allContactsView = findViewById(R.id.rv_all_contacts);
        loadingBar = findViewById(R.id.pb_all_contacts_loader);
        skipText = findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);

        // The dialog's skip action leaves this screen for home.
        if (showThankYou) {
            new ThankYouDialog(this).showThankYou(new SkipCallback() {
                @Override
                public void onSkip() {
                    openHome();
                }
            });
        }

        setupAddedList();
    }

    private void setupAddedList() {
        // Preloaded contacts are copied in before the adapter is built. The adapter constructor
        // keeps this same list object.
        if (preloadedContacts != null && preloadedContacts.length > 0) {
            Collections.addAll(addedContacts, preloadedContacts);
        }

        addedAdapter = new EmergencyContactsAdapter(addedContacts, true, addedContactListener);
        addedContactsView.setLayoutManager(new LinearLayoutManager(this));
        addedContactsView.setAdapter(addedAdapter);
    }

    /**
     * CLEAR_TOP returns to an existing HomeActivity and closes what sits above it. The bus message
     * then tells listeners to reload navigation.
     */
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        PunchNotificationModel model = new PunchNotificationModel();
        model.setNotificationMessage(getString(R.string.reload_navigation));
        PunchNotificationBus.getInstance().publish(model);
    }

    /**
     * Runs each time the phone contacts finish loading.
     */
    private void showAllContacts() {
        if (preloadedContacts != null) {
            // Passes the current top list rather than the original array, so contacts added since
            // launch are also matched against the fresh lower list.
            mergeContacts(addedContacts.toArray(new EmergencyContactsDataModel[0]));
        }

        findViewById(R.id.rl_all_contacts).setVisibility(View.VISIBLE);
        findViewById(R.id.rv_all_contacts).setVisibility(View.VISIBLE);
        allAdapter = new EmergencyContactsAdapter(allContacts, false, allContactListener);
        allContactsView.setLayoutManager(new LinearLayoutManager(this));
        allContactsView.setAdapter(allAdapter);
        // mergeContacts replaced the addedContacts reference, so the adapter must be handed the
        // new list.
        addedAdapter.setContacts(addedContacts);
    }

    /**
     * Takes any phone contact whose number exactly equals a given top-list one out of the lower
     * list, so it appears only on top. Example: "+15551234567" does not match "555-123-4567". A
     * contact that matches two phone entries is still added once. Unmatched ones are marked
     * as added. Matched ones keep their flag as received.
     */
    private void mergeContacts(EmergencyContactsDataModel preloadedContacts[]) {
        addedContacts = new ArrayList<>();
        List<EmergencyContactsDataModel> duplicateContacts = new ArrayList<>();

        for (EmergencyContactsDataModel preloadedContact : preloadedContacts) {
            boolean contactfound = false;
            for (EmergencyContactsDataModel contact : allContacts) {
                if (preloadedContact.getContactNumber().equals(contact.getContactNumber())) {
                    contactfound = true;
                    // The same phone entry can be collected more than once, once for each
                    // preloaded contact that shares its number.
                    duplicateContacts.add(contact);
                }
            }
            if (!contactfound) {
                preloadedContact.setContactAddedAsEmergencyContact(true);
            }
            addedContacts.add(preloadedContact);
        }
        if (allContacts != null) {
            if (duplicateContacts.size() > 0) {
                allContacts.removeAll(duplicateContacts);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.bt_add_from_contacts){
            requestContactsPermission();
        }else if(id == R.id.tv_search){
            // The search screen gets a snapshot array of the lower list. Its result comes back in
            // onActivityResult under request code 1.
            EmergencyContactsDataModel contactsArray []=new EmergencyContactsDataModel[allContacts.size()];
            Intent intent = SearchEmergencyContactsActivity.createIntent(AddEmergencyContactsActivity.this,allContacts.toArray(contactsArray));
            startActivityForResult(intent, 1);
        }else if(id == R.id.tv_skip){
            // With nothing preloaded and an empty top list, skip always goes home. Otherwise it
            // goes home unless the button text reads exactly "Done".
            if (preloadedContacts == null && addedContacts.size() == 0) {
                openHome();
            } else {
                if (!skipText.getText().toString().equals("Done")) {
                    openHome();
                }
            }
        }
    }

    private void requestContactsPermission() {
        if (!hasPermissions(this, contactPermissions)) {
            ActivityCompat.requestPermissions(this, contactPermissions,10);
        } else {
            loadContacts();
        }
    }

    /**
     * Checks the permission again because this is reached from onCreate, the button and the
     * permission callback.
     */
    private void loadContacts() {
        int hasReadContactPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED){
            showMessage(getString(R.string.permission_denied_contacts));
        }
        else {
            findViewById(R.id.bt_add_from_contacts).setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            // Cleared while loading, so a search opened before the load ends receives an empty
            // array.
            allContacts = new ArrayList<>();
            ContactsLoadTask contactsLoadTask = new ContactsLoadTask(this, new ContactsLoadListener() {
                @Override
                public void onContactsLoaded(List<EmergencyContactsDataModel> contacts) {
                    // The load callback can arrive after the screen is gone. Touching views then
                    // is skipped.
                    if (!AddEmergencyContactsActivity.this.isDestroyed()) {
                        loadingBar.setVisibility(View.GONE);
                        allContacts = new ArrayList<>(contacts);
                        showAllContacts();
                    }
                }
            });
            contactsLoadTask.start();
        }
    }

    @Override
    public void onApiResult(Object allContactsList, String API_TYPE) {
        switch (API_TYPE) {
            case "USER_ADD_EMERGENCY_CONTACTS":
            case "REMOVE_EMERGENCY_CONTACT":
                String responseString = (String) allContactsList;
                UiHelper.showBottomToast(this,responseString,responseString.contains("ERROR"));
                // The refetch reply is what clears the pending contact in revertPendingChange.
                fetchEmergencyContacts();
                break;

            case "USER_GET_EMERGENCY_CONTACTS":
                // Runs once the server list is in (empty when it answers null). A removed contact
                // it no longer holds returns unchecked to the top of the lower list. Contacts it
                // holds leave the lower list.
                if (allContactsList == null) {
                    if(addedAdapter != null){
                        addedAdapter.setContacts(null);
                    }
                    // A null reply counts as an empty server list, so any pending contact is
                    // treated as no longer held.
                    revertPendingChange(new ArrayList<EmergencyContactsDataModel>());
                    return;
                }
                else {
                    EmergencyContactsResponseModel[] emergencyContactsResponseModel = (EmergencyContactsResponseModel[]) allContactsList;
                    populateAddedContacts(emergencyContactsResponseModel);
                    // Passes the list that populateAddedContacts has just rebuilt from the reply.
                    revertPendingChange(addedContacts);
                }
                break;
        }
    }

    /**
     * Rebuilds the top list from the server reply. Every entry is flagged as added, so its
     * checkbox shows ticked, and it carries the server ID that removeContact sends.
     */
    private void populateAddedContacts(EmergencyContactsResponseModel[] emergencyContactsResponseModel) {
        List<EmergencyContactsDataModel> addedContacts = new ArrayList<>();

        for (EmergencyContactsResponseModel contactResponse : emergencyContactsResponseModel) {
            EmergencyContactsDataModel contact = new EmergencyContactsDataModel();
            contact.setContactName(contactResponse.getName());
            contact.setId(contactResponse.getID());
            contact.setContactNumber(contactResponse.getPhoneNumber());
            contact.setContactAddedAsEmergencyContact(true);
            addedContacts.add(contact);
        }

        // The field gets its own copy, separate from the list handed to the adapter.
        this.addedContacts = new ArrayList<>(addedContacts);
        addedAdapter.setContacts(addedContacts);
        addedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early while the lower list or its adapter does not exist yet. In that case the
     * pending field stays set and the final cleanup loop does not run.
     */
    private void revertPendingChange(List<EmergencyContactsDataModel> serverList) {
        if (pendingRemovedContact != null) {
            if (allContacts == null)
                return;
            if (allAdapter == null)
                return;

            // Cleared so its checkbox shows unchecked when reinserted. One the server still lists
            // stays on top only.
            if (!isOnServerList(pendingRemovedContact, serverList)) {
                pendingRemovedContact.setContactAddedAsEmergencyContact(false);
                allContacts.add(0, pendingRemovedContact);
            }
            allAdapter.setContacts(allContacts);
            pendingRemovedContact = null;
        } else if (pendingAddedContact != null) {
            if (allContacts == null)
                return;
            if (allAdapter == null)
                return;

            // A confirmed add leaves the lower list. A failed one keeps its row but has its flag
            // cleared, so the checkbox unticks.
            if (isOnServerList(pendingAddedContact, serverList))
                allContacts.remove(pendingAddedContact);
            else
                pendingAddedContact.setContactAddedAsEmergencyContact(false);
            allAdapter.setContacts(allContacts);
            pendingAddedContact = null;
        }
        // Lower-list entries that the server now lists are shown on top only.
        if (allContacts != null && allAdapter != null) {
            // Walks backwards so that removing by index does not skip the element that shifts into
            // the freed slot.
            for (int i = allContacts.size() - 1; i >= 0; i--) {
                if (isOnServerList(allContacts.get(i), serverList))
                    allContacts.remove(i);
            }
            allAdapter.setContacts(allContacts);
        }
    }

    // Compared by digits: the server may answer "15125550177" for a number sent as "+15125550177".
    private static boolean isOnServerList(EmergencyContactsDataModel contact, List<EmergencyContactsDataModel> serverList) {
        // Example: "+1 (512) 555-0177" reduces to "15125550177".
        String digits = contact.getContactNumber().replaceAll("\\D", "");
        for (EmergencyContactsDataModel addedContact : serverList) {
            if (addedContact.getContactNumber().replaceAll("\\D", "").equals(digits))
                return true;
        }
        return false;
    }

    /**
     * Removes by server ID. For preloaded contacts this is whatever ID came with them. The reply
     * returns to onApiResult as "REMOVE_EMERGENCY_CONTACT".
     */
    private void removeContact(EmergencyContactsDataModel emergencyContact) {
        RemoveEmergencyContactsBaseModel removeEmergencyContactsBaseModel = new RemoveEmergencyContactsBaseModel();
        RemoveEmergencyContactsModel removeEmergencyContactsModel = new RemoveEmergencyContactsModel();
        removeEmergencyContactsModel.setID(emergencyContact.getId());
        removeEmergencyContactsBaseModel.setRemoveEmergencyContactsModel(removeEmergencyContactsModel);

        ApiClient.getInstance().sendRequest(
                SessionManager.getInstance().getUserId(),
                removeEmergencyContactsBaseModel,
                "REMOVE_EMERGENCY_CONTACT"
        );
    }

    /**
     * Sends the name and the already normalised number. The reply returns to onApiResult as
     * "USER_ADD_EMERGENCY_CONTACTS".
     */
    private void addContact(EmergencyContactsDataModel contact) {
        AddEmergencyContactsBaseModel addEmergencyContactsBaseModel = new AddEmergencyContactsBaseModel();
        AddEmergencyContactsModel addEmergencyContactsModel = new AddEmergencyContactsModel();
        addEmergencyContactsModel.setName(contact.getContactName());
        addEmergencyContactsModel.setPhoneNumber(contact.getContactNumber());
        addEmergencyContactsBaseModel.setO911PlusEmergencyContacts(addEmergencyContactsModel);

        ApiClient.getInstance().sendRequest(
                SessionManager.getInstance().getUserId(),
                addEmergencyContactsBaseModel,
                "USER_ADD_EMERGENCY_CONTACTS"
        );
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when the
     * context or the array is null. Otherwise it returns false at the first permission not
     * granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // Each grant calls loadContacts. The first denial stops the loop. The message is shown
            // only when shouldShowRequestPermissionRationale returns false; on API 23+ that
            // happens when the user chose not to be asked again.
            for (int grantResultIndex = 0; grantResultIndex < permissions.length; grantResultIndex++) {
                String permission = permissions[grantResultIndex];
                if (grantResults[grantResultIndex]==PackageManager.PERMISSION_GRANTED){
                    loadContacts();
                }
                else if (grantResults[grantResultIndex]==PackageManager.PERMISSION_DENIED){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(!shouldShowRequestPermissionRationale(permission)){
                            showMessage(getString(R.string.permission_denied_contacts));
                        }
                    }else{
                        showMessage(getString(R.string.permission_denied_contacts));
                    }
                    return;
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When the screen was opened from the thank-you flow, Up goes home rather than back to
            // the previous screen.
            if (showThankYou)
                openHome();
            else
                onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    EmergencyContactsDataModel selectedContact = data.getParcelableExtra("key_emergency_contact");
                    // This extra is true when the search row was ticked and false when it was
                    // unticked.
                    boolean isLoading = data.getBooleanExtra("key_emergency_contact_add", false);
                    if (selectedContact != null)
                    {
                        boolean matchFound = false;
                        if (allContactListener != null) {
                            if (allContacts != null) {

                                if(isLoading)
                                {
                                    // An exact number match against the top list is refused.
                                    // "+15125550177" and "15125550177" count as different numbers
                                    // here.
                                    for (EmergencyContactsDataModel addContact : addedContacts) {
                                        if (selectedContact.getContactNumber().equals(addContact.getContactNumber())) {
                                            UiHelper.showBottomToast(this, "Contact is already added", true);
                                            return;
                                        }
                                    }
                                    // The result is a parcelled copy, so it is matched by number
                                    // to the lower list's own object. Each match is flagged, and
                                    // the last match becomes the contact that is sent.
                                    for (EmergencyContactsDataModel contactsDataModel : allContacts) {
                                        if (selectedContact.getContactNumber().equals(contactsDataModel.getContactNumber())) {
                                            matchFound = true;
                                            contactsDataModel.setContactAddedAsEmergencyContact(true);
                                            selectedContact = contactsDataModel;
                                        }
                                    }
                                    // A number missing from the lower list is dropped without any
                                    // request.
                                    if (matchFound)
                                        allContactListener.onContactAdded(selectedContact);
                                }
                                else {
                                    // Clears the flag on the matching lower-list item. The lower
                                    // list's removal callback does nothing further.
                                    for (EmergencyContactsDataModel contactsDataModel : allContacts) {
                                        if (selectedContact.getContactNumber().equals(contactsDataModel.getContactNumber())) {
                                            matchFound = true;
                                            contactsDataModel.setContactAddedAsEmergencyContact(false);
                                            selectedContact = contactsDataModel;
                                        }
                                    }
                                    if (matchFound)
                                        allContactListener.onContactRemoved(selectedContact);
                                }

                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The reply reaches onApiResult as "USER_GET_EMERGENCY_CONTACTS", where the top list is
     * rebuilt and revertPendingChange runs.
     */
    private void fetchEmergencyContacts() {
        ApiClient.getInstance().fetchEmergencyContacts(
                SessionManager.getInstance().getUserId(),
                "USER_GET_EMERGENCY_CONTACTS"
        );
    }

}
