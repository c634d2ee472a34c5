/*
 * Searches all organizations. onCreate requests the full list with the ALL_ORGANIZATIONS tag, and
 * onResult stores the array and only then creates the adapter. Typing three or more characters
 * filters names by case-insensitive substring, while shorter input restores the full list. Picking
 * an organization opens EnterJoinCodeActivity for it. The adapter is null until the result
 * arrives, so the filter and the text watcher both check the organizations array first.
 */
package in.punch.alert.ui.joinorganization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AllOrganizations;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchOrganizationActivity extends BaseActivity implements View.OnClickListener, OrganizationSelectListener {

    private EditText searchField;
    private RecyclerView recyclerView;
    private JoinOrganizationsAdapter adapter;
    private AllOrganizations[] organizations;

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchOrganizationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_organizations);
        setupToolbar();
        setupViews();
        // The fetch starts after the views exist, since its result attaches the adapter to the
        // RecyclerView found in setupViews.
        OrganizationRequests.getInstance().fetchOrganizations(SessionManager.
                getInstance().getUserId(), "ALL_ORGANIZATIONS");
    }

    private void setupAdapter() {
        // The activity itself is passed in, and it implements OrganizationSelectListener.
        adapter = new JoinOrganizationsAdapter(SearchOrganizationActivity.this, organizations);
        recyclerView.setAdapter(adapter);
    }

    private void setupViews() {
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.iv_clear_text).setOnClickListener(this);
        searchField = (EditText) findViewById(R.id.et_search_bar);
        searchField.setHint(R.string.search_orgnizations);
        searchField.addTextChangedListener(searchWatcher);

        recyclerView = (RecyclerView) findViewById(R.id.rv_search_orgs);
        recyclerView.setLayoutManager(new LinearLayoutManager(SearchOrganizationActivity.this));
        recyclerView.setHasFixedSize(true);
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_location);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Builds a new array of matches on each call and hands it to the adapter. With filter ark,
     * Parks Department and Landmark Society match, and Harbor Office does not.
     */
    private void filterOrganizations(String filter) {
        if (organizations == null) {
            return;
        }

        List<AllOrganizations> list = new ArrayList<>();
        for (AllOrganizations organization : organizations) {
            if (organization.getName().toLowerCase().contains(filter.toLowerCase())) {
                list.add(organization);
            }
        }
        AllOrganizations[] filtered = list.toArray(new AllOrganizations[list.size()]);
        adapter.setOrganizations(filtered);
    }

    /**
     * Created as a field initializer, so it exists before onCreate registers it in setupViews.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            // Three characters is the threshold: ab keeps the full list and abc filters. Below it,
            // the full list and the hidden clear icon are restored only once organizations have
            // loaded; before that, the icon keeps its current visibility.
            if (s.length() >= 3) {
                findViewById(R.id.iv_clear_text).setVisibility(View.VISIBLE);
                filterOrganizations(s.toString());
            } else {
                if (organizations != null && organizations.length > 0) {
                    adapter.setOrganizations(organizations);
                    findViewById(R.id.iv_clear_text).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, so it does not stay over the previous screen.
        KeyboardUtils.hideKeyboard(getCurrentFocus(), SearchOrganizationActivity.this);
        super.onBackPressed();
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
        switch (tag) {
            case "ALL_ORGANIZATIONS":
                organizations = (AllOrganizations[]) object;
                setupAdapter();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                onBackPressed();
                break;
            case R.id.iv_clear_text:
                // Clearing the text triggers onTextChanged with length zero, which restores the
                // full list.
                searchField.getText().clear();
                break;
        }
    }

    @Override
    public void onOrganizationSelected(AllOrganizations organization) {
        // Opens the code entry screen for the chosen organization; this screen stays on the back
        // stack beneath it.
        startActivity(EnterJoinCodeActivity.newIntent(SearchOrganizationActivity.this, organization));
    }
}
