/*
 * Lists the organizations the user follows, read from a JSON snapshot cached in session
 * preferences, and offers a search row that opens SearchOrganizationActivity. onCreate must load
 * the cache before setupRecyclerView, because the adapter is built once from the filtered array
 * and is not refreshed afterwards.
 */
package in.punch.alert.ui.joinorganization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class JoinAnOrganizationActivity extends AppCompatActivity {

    private OrganizationsAdapter adapter;
    /**
     * Every organization from the cache, or null when nothing usable was cached.
     */
    private OrganizationsAvailable[] organizations;

    public static Intent newIntent(Context context) {
        return new Intent(context, JoinAnOrganizationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_join_org);
        setupToolbar();
        loadOrganizationsFromCache();
        setupSearchClick();
        setupRecyclerView();
    }

    private void setupSearchClick() {
        RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.rl_search_to_join);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchOrganizationActivity.newIntent(JoinAnOrganizationActivity.this));
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerView rvJoinOrgs = (RecyclerView) findViewById(R.id.rv_join_org);
        adapter = new OrganizationsAdapter(getFollowingOrganizations());
        rvJoinOrgs.setLayoutManager(new LinearLayoutManager(this));
        rvJoinOrgs.hasFixedSize();
        rvJoinOrgs.setAdapter(adapter);
    }

    /**
     * Keeps entries whose follow status equals Following, ignoring case. With statuses Following,
     * following and Join, two entries reach the adapter. A null or empty cache yields an empty
     * array rather than null.
     */
    private OrganizationsAvailable[] getFollowingOrganizations() {
        List<OrganizationsAvailable> list = new ArrayList<>();

        if (organizations != null && organizations.length > 0) {
            for (OrganizationsAvailable organizationsAvailable : organizations) {
                if (organizationsAvailable.getFollowStatus().equalsIgnoreCase("Following")) {
                    list.add(organizationsAvailable);
                }
            }
        }
        return list.toArray(new OrganizationsAvailable[list.size()]);
    }

    private void loadOrganizationsFromCache() {
        // When nothing is stored under this key, the default makes the parse step skip, and
        // organizations stays null.
        String cachedOrgs = SessionManager.getInstance().getPreference("key_orgs", "");

        if (!cachedOrgs.isEmpty()) {
            Gson gson = new Gson();
            ExploreResultBaseResponseObject data = gson.fromJson(cachedOrgs, ExploreResultBaseResponseObject.class);
            // Only a parsed object with a non-empty organization list fills the field; otherwise
            // the field keeps its null value.
            if (data != null && data.getOrganizationsAvailable() != null && data.getOrganizationsAvailable().size() > 0) {
                List<OrganizationsAvailable> list = data.getOrganizationsAvailable();
                // toArray fills the presized array when it fits, so the result has exactly the
                // list's length.
                organizations = new OrganizationsAvailable[list.size()];
                organizations = list.toArray(organizations);
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.join_org_title);
            // A close icon replaces the back arrow; the home button still goes back through
            // onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_close));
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
}
