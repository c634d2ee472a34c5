package in.punch.alert.ui.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.NavigationModel;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.explore.ExploreOrgDetailActivity;
import in.punch.alert.ui.explore.OrgActionListener;
import in.punch.alert.ui.explore.OrganizationsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's Your Organizations: the organisations the user follows, from the explore results
 * cached under "key_orgs". An organisation opens its detail screen, whose result (9122 after a
 * follow change, or RESULT_OK with an action) this screen returns to its caller.
 */
public class OrganizationsActivity extends BaseActivity implements OrgActionListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, OrganizationsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_orgs);
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(NavigationModel.organizations);
        }
        GridView grid = findViewById(R.id.grid_explore);
        grid.setAdapter(new OrganizationsAdapter(followedOrganizations(), this));
    }

    private List<OrganizationsAvailable> followedOrganizations() {
        List<OrganizationsAvailable> followed = new ArrayList<>();
        String cached = SessionManager.getInstance().getPreference("key_orgs", "");
        if (!cached.isEmpty()) {
            ExploreResultBaseResponseObject results = new Gson().fromJson(cached, ExploreResultBaseResponseObject.class);
            if (results != null && results.getOrganizationsAvailable() != null) {
                for (OrganizationsAvailable org : results.getOrganizationsAvailable()) {
                    if ("Following".equals(org.getFollowStatus())) {
                        followed.add(org);
                    }
                }
            }
        }
        return followed;
    }

    @Override
    public void onOrgSelected(OrganizationsAvailable organization) {
        startActivityForResult(ExploreOrgDetailActivity.newIntent(this, organization), 676);
    }

    /**
     * Following is changed on the detail screen, which asks before an unfollow.
     */
    @Override
    public void onFollowClicked(OrganizationsAvailable organization) {
        onOrgSelected(organization);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 676 && (resultCode == RESULT_OK || resultCode == 9122)) {
            setResult(resultCode, data);
            finish();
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
