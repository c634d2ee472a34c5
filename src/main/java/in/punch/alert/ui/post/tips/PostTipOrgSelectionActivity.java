/*
 * Lets the user pick which organisation a tip goes to, then opens the category screen for that
 * organisation. newIntent packs the organisation array, the location and the address as extras.
 * onCreate reads them back, sets up the toolbar and fills a RecyclerView with a filtered list
 * headed by a synthetic default entry. OrgSelectionAdapter calls back into onOrgSelected, which
 * forwards the tapped organisation, the unfiltered array and the location to TipCategoryActivity.
 */
package in.punch.alert.ui.post.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostTipOrgSelectionActivity extends BaseActivity implements PostTipOrgListener {
    private OrganisationDetailsModel[] orgs;
    private String address;
    private LatLng latLng;

    /**
     * These extra keys must match the keys read in loadExtras.
     */
    public static Intent newIntent(Context context, OrganisationDetailsModel[] orgs, LatLng latLng, String address) {
        Intent intent = new Intent(context, PostTipOrgSelectionActivity.class);
        intent.putExtra("orgs", orgs);
        intent.putExtra("key_lat_lng", latLng);
        intent.putExtra("key_address", address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_tip_choose_org);
        // Extras must be loaded before setupRecyclerView, because the list is built from orgs and
        // address.
        loadExtras();
        setupToolbar();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        RecyclerView rvChooseOrg = (RecyclerView) findViewById(R.id.rv_choose_post_tip);
        OrgSelectionAdapter adapter = new OrgSelectionAdapter(buildOrgList(orgs), this);
        rvChooseOrg.setLayoutManager(new LinearLayoutManager(this));
        rvChooseOrg.setAdapter(adapter);
    }

    /**
     * Keeps every organisation whose role is not UL5. An organisation with role UL5 is kept only
     * when public tips are enabled and it is inside the geofence. For example, a UL5 organisation
     * with tips enabled but outside the geofence is dropped. A null array is treated as empty, so
     * the result always holds at least the default entry.
     */
    private OrganisationDetailsModel[] buildOrgList(OrganisationDetailsModel[] orgs) {

        if (orgs == null)
            orgs = new OrganisationDetailsModel[0];

        List<OrganisationDetailsModel> orgList = new ArrayList<>();
        for (OrganisationDetailsModel org : orgs) {
            if (org.getUserRole().equals("UL5") && org.isPublicTipsEnabled() && org.isInGeoFence()) {
               orgList.add(org);
            }
            else if(!org.getUserRole().equals("UL5")) {
                orgList.add(org);
            }
        }
        //  Now we have to add a default Tips feed also;
        SessionManager.getInstance().getCompanies();
        OrganisationDetailsModel defaultOrg = new OrganisationDetailsModel();
        // The default entry takes the passed address as its name. When no address came in, it uses
        // the stored city preference, or the bundled default city string if that preference is
        // unset.
        if(address== null) {
            defaultOrg.setOrgName(SessionManager.getInstance().getPreference("key_location_city", getString(R.string.default_city)));
        }else{
            defaultOrg.setOrgName(address);
        }
        defaultOrg.setOrgID("0");
        // Inserting at index 0 puts the default entry above all the filtered organisations.
        orgList.add(0, defaultOrg);
        return orgList.toArray(new OrganisationDetailsModel[orgList.size()]);
    }

    @Override
    public void onOrgSelected(final OrganisationDetailsModel model) {
        // The next screen receives the array from the intent, not the filtered list shown here.
        // TipCategoryActivity filters that array again before it shows its organisation sheet.
        startActivity(TipCategoryActivity.newIntent(this, model, orgs, latLng));
    }

    @Override
    public void onDataLoaded(Object data, String tag) {

    }

    private void loadExtras() {
        // Older platforms hand the serialized array back as Object[]
        if (Build.VERSION.SDK_INT < 21) {
            Object[] o = (Object[]) getIntent().getSerializableExtra("orgs");
            if (o != null) {
                // Arrays.copyOf with the array class produces a real OrganisationDetailsModel[],
                // so the value fits the field's type.
                orgs = Arrays.copyOf(o, o.length, OrganisationDetailsModel[].class);
            }
        } else {
            orgs = (OrganisationDetailsModel[]) getIntent().getSerializableExtra("orgs");
        }
        address = getIntent().getStringExtra("key_address");
        latLng = getIntent().getParcelableExtra("key_lat_lng");
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.post_tip_title);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_grey_24dp));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
