/*
 * Lists the organisations the user follows, each with an availability switch, plus a header switch
 * for all of them, and saves changes to the server. The orgs come from a JSON preference, and the
 * GET_USER_AVAILABILITY response marks which ones are available. Each toggle is buffered in
 * pendingChanges, keyed by org ID. availableCount tracks how many orgs are on and drives the
 * header switch. The save button sends the buffered entries, and every USER_AVAILABILITY reply
 * triggers a fresh fetch.
 */
package in.punch.alert.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.UserAvailabilityBaseModel;
import in.punch.alert.api.v3.models.request.UserAvailabilityModel;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.models.response.OrgAvailabilityData;
import in.punch.alert.api.v3.models.response.UserAvailabilityResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows app users a list of orgs they are following with a switch each.
 * User is able to switch on/off to make himself/herself available/not available.
 */
public class AvailabilityActivity extends BaseActivity implements AvailabilityListener {

    /**
     * Assigned in setupSaveButton, not setupRecyclerView, so setupSaveButton must run before
     * setupRecyclerView configures it.
     */
    private RecyclerView orgRecyclerView;
    private OrgAvailabilityAdapter orgAdapter;
    private Switch availabilitySwitch;
    /**
     * These item objects are updated in place by responses and switches and are handed to the
     * adapter again after each change.
     */
    private List<OrgAvailabilityData> orgList = new ArrayList<>();
    private boolean changed = false;
    /**
     * Unsaved statuses keyed by org ID, so toggling one org twice keeps only its last status. The
     * allOrgsKey entry records the header switch.
     */
    private HashMap<String, UserAvailabilityModel> pendingChanges = new HashMap<>();
    /**
     * Org ID given to the header switch's entry, both as its map key and in the request sent on
     * save.
     */
    private String allOrgsKey = "9999999";
    /**
     * Count of orgs in orgList marked available. When it equals orgList.size(), the header switch
     * is checked.
     */
    private int availableCount = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, AvailabilityActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability);

        // Orgs are loaded before the fetch so the response has entries to match against.
        loadOrgsFromPrefs();
        setupSaveButton();
        setupRecyclerView();
        setupToolbar();

        fetchAvailability();

    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.settings_availability);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_grey_24dp);
            ab.setHomeAsUpIndicator(drawable);
        }
    }

    private void fetchAvailability() {
        // The answer comes back through onResponse under the same tag.
        apiManager.getApiClient().fetch(SessionManager.getInstance().getUserId(), "GET_USER_AVAILABILITY");
    }

    private void setupSaveButton() {
        orgRecyclerView = findViewById(R.id.rv_org_list_availability);
        View saveButton = findViewById(R.id.btn_save);

        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pendingChanges.size() > 0) {

                            List<UserAvailabilityModel> data = new ArrayList<>();

                            // A header entry is sent alone because it covers every org; otherwise
                            // every per-org entry is sent. Example: header turned off and nothing
                            // else touched gives one entry, the all-orgs ID with status "0".
                            if (pendingChanges.get(allOrgsKey) != null) {
                                data.add(pendingChanges.get(allOrgsKey));
                            } else {
                                data = new ArrayList<UserAvailabilityModel>(pendingChanges.values());
                            }

                            UserAvailabilityBaseModel item = new UserAvailabilityBaseModel();
                            item.setoOrgAvailability(data);
                            apiManager.getApiClient().send(item, SessionManager.getInstance().getUserId(), "USER_AVAILABILITY");
                        } else {
                            // Nothing is buffered, so no request is sent.
                            UiHelper.showBottomToast(AvailabilityActivity.this, "Your availability details are unchanged.", true);
                        }
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.switch_availability, menu);
        MenuItem itemSwitch = menu.findItem(R.id.switch_user_availability);

        View actionView = itemSwitch.getActionView();
        // The switch exists only once the options menu is built. onResponse and
        // onAvailabilityChanged both read this field.
        availabilitySwitch = actionView.findViewById(R.id.switch_availability);
        availabilitySwitch.setOnClickListener(this::onAllSwitchClicked);

        return super.onCreateOptionsMenu(menu);
    }

    private void onAllSwitchClicked(View v) {
        changed = true;

        UserAvailabilityModel item = new UserAvailabilityModel();
        item.setOrgID(allOrgsKey);
        // Uses the same "1"/"0" status strings that the server response is parsed with.
        item.setStatus(availabilitySwitch.isChecked() ? "1" : "0");

        pendingChanges.put(allOrgsKey, item);

        // Marks every row to match the header before the count is reset.
        setAllAvailable(availabilitySwitch.isChecked());

        if (item.getStatus().equals("1")) {
            // Header on means all orgs count as available; off means none do.
            availableCount = orgList.size();
        } else {
            availableCount = 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Object object, String tag) {
        switch (tag) {
            case "GET_USER_AVAILABILITY":
                // Skips view updates when the reply arrives after the activity is destroyed.
                if (!isDestroyed()) {
                    UserAvailabilityResponseModel response = (UserAvailabilityResponseModel) object;
                    if (response.getOrgs() != null) {
                        // Buffered edits are dropped because the list is being reset to server
                        // state.
                        pendingChanges.clear();
                        // Example: "12=1;34=0" splits into "12=1" and "34=0", each into an ID and
                        // a status. Org 12 becomes available and org 34 does not, leaving
                        // availableCount at 1.
                        String[] orgs = response.getOrgs().split(";");
                        availableCount = 0;

                        for (String s : orgs) {
                            String[] orgData = s.split("=");
                            // Segments without exactly one "=" are ignored, and so are IDs not
                            // found in orgList.
                            if (orgData.length == 2) {
                                if (orgList != null && orgList.size() > 0) {
                                    for (OrgAvailabilityData item : orgList) {
                                        if (item.getOrgID().equals(orgData[0])) {
                                            item.setAvailable(orgData[1].equals("1"));
                                            availableCount = orgData[1].equals("1") ? availableCount + 1 : availableCount;
                                        }
                                    }
                                }
                            }
                        }

                        // The header is only switched on here, never off. An empty orgList with a
                        // count of 0 also checks it.
                        if (availableCount == orgList.size()) {
                            availabilitySwitch.setChecked(true);
                        }

                        orgAdapter.setOrgs(orgList);
                    }
                }
                break;
            // After a save, the server message is shown if present, then the list is fetched
            // again, which also clears pendingChanges in the GET branch.
            case "USER_AVAILABILITY":
                String message = (String) object;
                if (message != null) {
                    UiHelper.showBottomToast(AvailabilityActivity.this, message, false);
                }

                // Refresh list
                fetchAvailability();

        }
    }

    private void setAllAvailable(boolean available) {
        // The new list holds the same item objects, now all set to the given value.
        List<OrgAvailabilityData> list = new ArrayList<>();
        for (OrgAvailabilityData item : orgList) {
            item.setAvailable(available);
            list.add(item);
        }
        orgAdapter.setOrgs(list);
    }

    private void setupRecyclerView() {
        orgAdapter = new OrgAvailabilityAdapter(this);
        orgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orgRecyclerView.setAdapter(orgAdapter);
    }

    private void loadOrgsFromPrefs() {
        // An empty stored value skips parsing and leaves orgList empty.
        String orgs = SessionManager.getInstance().getPreference("key_orgs", "");
        ExploreResultBaseResponseObject organisations = null;

        if (!orgs.isEmpty()) {
            organisations = new Gson().fromJson(orgs, ExploreResultBaseResponseObject.class);
        }

        // Null when parsing gave nothing or the org list is missing or empty.
        OrganizationsAvailable[] orgHeaders = organisations != null
                && organisations.getOrganizationsAvailable() != null
                && organisations.getOrganizationsAvailable().size() > 0
                ? organisations.getOrganizationsAvailable().toArray(new OrganizationsAvailable[organisations.getOrganizationsAvailable().size()]) : null;

        if (orgHeaders != null) {
            for (OrganizationsAvailable item : orgHeaders
            ) {
                // Only entries whose follow status is "Following" get a row.
                if (item.getFollowStatus().equals("Following")) {
                    OrgAvailabilityData data = new OrgAvailabilityData();
                    data.setOrgID(item.getOrgID());
                    data.setOrgName(item.getOrgName());
                    orgList.add(data);
                }
            }
        }
    }

    @Override
    public void onAvailabilityChanged(OrgAvailabilityData org, boolean available) {
        // A single toggle after the header switch replaces the all-orgs entry with one entry per
        // org, so the next save sends per-org entries instead.
        if (pendingChanges.get(allOrgsKey) != null) {
            // Example: header off with orgs A and B, then A toggled on. The all-orgs entry becomes
            // A="0" and B="0", and A is then overwritten with "1" below.
            String allStatus = pendingChanges.remove(allOrgsKey).getStatus();
            for (OrgAvailabilityData o : orgList) {
                UserAvailabilityModel each = new UserAvailabilityModel();
                each.setOrgID(o.getOrgID());
                each.setStatus(allStatus);
                pendingChanges.put(o.getOrgID(), each);
            }
        }

        UserAvailabilityModel item = new UserAvailabilityModel();
        item.setOrgID(org.getOrgID());
        item.setStatus(available ? "1" : "0");

        pendingChanges.put(org.getOrgID(), item);

        // Example: 3 orgs with 2 available; turning one more on makes 3, which equals the list
        // size, so the header is checked.
        if (item.getStatus().equals("1")) {
            availableCount = availableCount + 1;
        } else {
            availableCount = availableCount - 1;
        }

        if (availableCount == orgList.size()) {
            availabilitySwitch.setChecked(true);
        }else{
            availabilitySwitch.setChecked(false);
        }
    }
}
