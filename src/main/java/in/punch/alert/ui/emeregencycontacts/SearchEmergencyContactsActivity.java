/*
 * Lets the user search the lower list by name and hands the chosen row back to the screen that
 * opened it. The contacts arrive as an intent array. While the query has three or more characters,
 * the list is filtered by a case-insensitive substring match; otherwise every contact is shown.
 * This screen is its own row listener, so any checkbox tap sets an OK result and finishes. The
 * result carries the contact and whether it was ticked.
 */
package in.punch.alert.ui.emeregencycontacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.datamodels.EmergencyContactsDataModel;
import in.punch.alert.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchEmergencyContactsActivity extends BaseActivity implements View.OnClickListener, EmergencyContactListener {
    private EmergencyContactsAdapter resultsAdapter;
    /**
     * Holds the same contacts as allContacts, unpacked from the intent extra.
     */
    private EmergencyContactsDataModel[] contactsArray;
    private RecyclerView resultsView;
    /**
     * Stays empty when the intent has no extra, and then no rows are shown.
     */
    private ArrayList<EmergencyContactsDataModel> allContacts = new ArrayList<>();

    public static Intent createIntent(Context context, EmergencyContactsDataModel[] contactsArray) {
        Intent intent = new Intent(context, SearchEmergencyContactsActivity.class);
        intent.putExtra("key_emergency_contact", contactsArray);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_emergency_contacts);
        readIntentExtras();
        setupToolbar();
        // bindViews attaches the text watcher before the adapter exists. That is why both filter
        // paths check the adapter for null.
        bindViews();
        setupResults();
    }

    private void readIntentExtras() {
        Parcelable[] contactsArray = getIntent().getParcelableArrayExtra("key_emergency_contact");
        if (contactsArray != null) {
            this.contactsArray = new EmergencyContactsDataModel[contactsArray.length];

            for (int i = 0; i < contactsArray.length; i++) {
                // The Parcelable[] from the intent cannot be cast as a whole, so each element is
                // cast one by one.
                this.contactsArray[i] = (EmergencyContactsDataModel) contactsArray[i];
            }
            allContacts = new ArrayList<>();

            for(EmergencyContactsDataModel dataModel:this.contactsArray) {
                allContacts.add(dataModel);
            }

        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_location);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            Drawable upArrow_red = ContextCompat.getDrawable(this, R.drawable.ic_back_grey);
            actionBar.setHomeAsUpIndicator(upArrow_red);
        }
    }

    private void bindViews() {
        resultsView = findViewById(R.id.rv_search_contacts);

        findViewById(R.id.iv_clear_text).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);

        getSearchBar().addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The clear icon appears from two characters on, one character sooner than
                        // filtering starts.
                        if (charSequence.length() > 1) {
                            findViewById(R.id.iv_clear_text).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.iv_clear_text).setVisibility(View.GONE);
                        }

                        // Example: "ann" matches a contact named "Joanne", because both sides are
                        // lower-cased first. "an" shows every contact.
                        if (charSequence.toString().length() > 2) {
                            filterContacts(charSequence);
                        }
                        else {
                            showAllResults();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                }
        );

    }

    private void showAllResults() {
        if (resultsAdapter != null) {
            resultsAdapter.setContacts(allContacts);
        }
    }

    private void filterContacts(CharSequence query) {
        List<EmergencyContactsDataModel> filteredData = new ArrayList<>();

        for (EmergencyContactsDataModel contact : allContacts) {
            if (contact.getContactName().toLowerCase().contains(query.toString().toLowerCase())) {
                filteredData.add(contact);
            }
        }
        if (resultsAdapter != null) {
            resultsAdapter.setContacts(filteredData);
        }
    }

    private EditText getSearchBar() {
        return findViewById(R.id.et_search_bar);
    }

    private void setupResults() {
       createAdapter();
    }

    private void createAdapter() {
        resultsView.setLayoutManager(new LinearLayoutManager(this));
        // Passes false for showPressAdd, so an empty result shows no hint row.
        resultsAdapter = new EmergencyContactsAdapter(allContacts, false, this);
        resultsView.setAdapter(resultsAdapter);
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.iv_clear_text) {
            // Clearing the text fires the watcher, which restores the full list.
            getSearchBar().getText().clear();

        }else if (i == R.id.tv_clear) {
            // Finishes without setting a result, so the caller gets RESULT_CANCELED and ignores
            // it.
            finish();

        }
    }

    @Override
    public void onApiResult(Object response, String API_TYPE) {

    }

    @Override
    public void onContactAdded(EmergencyContactsDataModel contact) {
        // The contact is parcelled, so the caller gets a copy and matches it back by number. The
        // true flag tells the caller to add it.
        Intent intent = new Intent();
        intent.putExtra("key_emergency_contact", contact);
        intent.putExtra("key_emergency_contact_add", true);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onContactRemoved(EmergencyContactsDataModel contact) {
        // The false flag tells the caller to clear the added flag on the matching lower-list
        // contact.
        Intent intent = new Intent();
        intent.putExtra("key_emergency_contact", contact);
        intent.putExtra("key_emergency_contact_add", false);
        setResult(Activity.RESULT_OK,intent);
        finish();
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
