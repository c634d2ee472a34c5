/*
 * Lists check-ins for one emergency in a tabbed pager, grouped either by company role or by safety
 * status. onCreate reads the org, emergency and optional status extras. It builds status tabs when
 * a status was passed and role tabs otherwise. onResume then requests the check-ins. The
 * EMERGENCY_USER_CHECKINGS result stores them, builds the matching pager adapter and applies the
 * initial status selection once. The tabs must match the adapter's fixed page count: six for
 * roles, five for status. The filter menu and filter dialog rebuild the tabs and adapter, and
 * pull-to-refresh reloads the data.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.tabs.TabLayout;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.CompanyUserImage;
import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.api.v2.model.session.Company;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class UserCheckinsActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, SmoothRefreshLayout.OnRefreshListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MaterialSmoothRefreshLayout refreshLayout;
    private FloatingActionButton roleFab;
    private FloatingActionButton statusFab;
    private FloatingActionsMenu filterMenu;
    private ImageView filterIcon;
    /**
     * Status key from the KEY_STATUS extra. It stays non-null until applyStatusSelection consumes
     * it, and while non-null it forces the status adapter in setupPager.
     */
    private String statusFilter;
    /**
     * Latest check-ins from the server. They stay null until the first EMERGENCY_USER_CHECKINGS
     * result arrives.
     */
    private EmergencyUserCheckin[] checkins;
    private CheckinPagerAdapter pagerAdapter;
    private CompanyUserImage[] userImages;
    /**
     * True while status tabs are shown. setupPager relies on it to keep the status adapter after
     * statusFilter has been cleared.
     */
    private boolean statusMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_checkins);

        readIntentExtras();
        setupToolbar();
        bindViews();

        // Tabs are built before any data exists. The pager adapter is only attached once check-ins
        // load.
        if(statusFilter != null) {
            setupStatusTabs();
        } else {
            setupRoleTabs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so coming back from search or another screen refreshes the
        // lists.
        loadCheckins();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // orgId and emergencyId are inherited fields, filled here from the extras.
        orgId = intent.getStringExtra("org_id");
        emergencyId = intent.getStringExtra("emergency_id");
        statusFilter = intent.getStringExtra("KEY_STATUS");
    }

    private void loadCheckins() {
        EmergencyApiClient.getInstance().getUserCheckins(orgId, emergencyId, "EMERGENCY_USER_CHECKINGS");
    }

    private void setupRoleTabs() {
        statusMode = false;

        // Tab order defines page positions. All comes first, then the current org's UL1 to UL4
        // roles in the order the company lists them, then Public tagged UL5. For example, an org
        // with roles UL1 and UL3 gives four tabs: All, the UL1 label, the UL3 label, Public.
        addTab(tabLayout, "All", "All", 0);

        List<Company> companyList = SessionManager.getInstance().getCompanies();
        // Only the company whose id equals orgId adds role tabs, and the loop stops at that first
        // match. Roles with any other id get no tab.
        for(Company company: companyList) {
            if(company.companyId.equals(orgId)) {
                for(Company.CompanyRole companyRole: company.companyRoles) {
                    if(companyRole.roleId.equals("UL1")) {
                        addTab(tabLayout, companyRole.roleLabel, "UL1", 0);
                    } else if(companyRole.roleId.equals("UL2")) {
                        addTab(tabLayout, companyRole.roleLabel, "UL2", 0);
                    } else if(companyRole.roleId.equals("UL3")) {
                        addTab(tabLayout, companyRole.roleLabel, "UL3", 0);
                    } else if(companyRole.roleId.equals("UL4")) {
                        addTab(tabLayout, companyRole.roleLabel, "UL4", 0);
                    }
                }
                break;
            }
        }
        addTab(tabLayout, "Public", "UL5", 0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
    }

    private void setupStatusTabs() {
        statusMode = true;

        addTab(tabLayout, "All", "All", 0);

        List<Company> companyList = SessionManager.getInstance().getCompanies();
        // applyStatusSelection depends on these positions: OK is 1, NOT OK is 2 and OFF PROPERTY
        // is 3. Not Set at 4 is never selected automatically.
        addTab(tabLayout, "I'm OK", "OK", R.color.green);
        addTab(tabLayout, "I'm Not OK", "NOT OK", R.color.red);
        addTab(tabLayout, "Off Property", "OFF PROPERTY", R.color.grey);
        addTab(tabLayout, "Not Set", "NOT SET", R.color.grey);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
    }

    // Selects the tab matching the status the screen was opened with, once.
    private void applyStatusSelection() {
        if(statusFilter != null) {
            // An unrecognised key selects no tab, but the filter is still cleared below.
            switch(statusFilter) {
                case "STATUS_NOT_OK":
                    tabLayout.getTabAt(2).select();
                    break;
                case "STATUS_OK":
                    tabLayout.getTabAt(1).select();
                    break;
                case "STATUS_OFF_PROPERTY":
                    tabLayout.getTabAt(3).select();
                    break;
            }
            // Clearing it makes this a one-time selection. Later reloads then keep the tab the
            // user picked instead of jumping back.
            statusFilter = null;
        }
    }

    private void addTab(TabLayout tabLayout, String tabName, String tabTag, int color) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab_checkins, null, false);

        TextView name = (TextView) view.findViewById(R.id.tv_tab_name);
        name.setText(tabName);
        // Zero means keep the layout's default text color. Any other value is treated as a color
        // resource id.
        if(color != 0) {
            name.setTextColor(ContextCompat.getColor(this, color));
        }

        TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
        tab.setTag(tabTag);
        tabLayout.addTab(tab);
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tb_user_checkins);
        viewPager = (ViewPager) findViewById(R.id.vp_user_checkins);
        filterIcon = (ImageView) findViewById(R.id.iv_filter_dummy);
        filterIcon.setImageResource(R.drawable.ic_filter_new);
        roleFab = (FloatingActionButton) findViewById(R.id.fab_role);
        statusFab = (FloatingActionButton) findViewById(R.id.fab_status);
        filterMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        filterIcon.setTag("1");
        // Swaps the toolbar filter icon to a close icon while the floating menu is expanded, and
        // back when it collapses.
        filterMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                filterIcon.setImageResource(R.drawable.ic_close_new);
            }

            @Override
            public void onMenuCollapsed() {
                filterIcon.setImageResource(R.drawable.ic_filter_new);
            }
        });
        filterMenu.setOnClickListener(this);
        statusFab.setOnClickListener(this);
        roleFab.setOnClickListener(this);

        refreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.sr_checkins);
        findViewById(R.id.iv_search_checkin).setOnClickListener(this);
        findViewById(R.id.iv_filter).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Check-ins");
        }
    }

    private void setupRoleAdapter() {
        viewPager = (ViewPager) findViewById(R.id.vp_user_checkins);
        // Builds a fresh six-page adapter over the current check-ins and this org's roles. Old
        // page listeners are cleared first, so only one TabLayout sync listener stays attached.
        pagerAdapter = new CheckinPagerAdapter(getSupportFragmentManager(), 6,checkins, findCompanyRoles(), orgId, emergencyId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setOffscreenPageLimit(1);
    }

    private void setupStatusAdapter() {
        viewPager = (ViewPager) findViewById(R.id.vp_user_checkins);
        // Same as the role adapter, but with five pages to match All plus the four status tabs.
        pagerAdapter = new CheckinPagerAdapter(getSupportFragmentManager(), 5,checkins, findCompanyRoles(), orgId, emergencyId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Returns the role list of the company whose id equals orgId. Returns null when the session
     * holds no such company.
     */
    private List<Company.CompanyRole> findCompanyRoles() {
        List<Company> companyList = SessionManager.getInstance().getCompanies();
        for (Company company : companyList) {
            if (company.companyId.equals(orgId)) {
                return company.companyRoles;
            }
        }
        return null;
    }

    @Override
    public void onResult(Object responseObject, String apiName) {

        switch (apiName) {
            case "EMERGENCY_USER_CHECKINGS":
                // Stops the pull-to-refresh spinner when this load came from a refresh.
                if(refreshLayout !=null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // Order matters here. The data is stored, then the adapter is built, then the
                // initial status tab is chosen, so the tab selection moves a pager that already
                // has pages.
                checkins = (EmergencyUserCheckin[]) responseObject;
                setupPager();
                applyStatusSelection();
                break;

            case "EMERGENCY_USER_IMAGES":
                // Copies each image onto every check-in with the same UserID by comparing every
                // image against every check-in. The loop reads checkins, so they must already be
                // loaded.
                userImages = (CompanyUserImage[]) responseObject;
                for(CompanyUserImage image: userImages) {
                    for(EmergencyUserCheckin checkin: checkins) {
                        if(image.UserID.equals(checkin.UserID)) {
                            checkin.imageDataString = image.Image;
                        }
                    }
                }
                break;
        }
    }

    private void setupPager() {
        // Uses the role adapter only when no initial status is pending and status tabs are not
        // showing; otherwise it uses the status adapter.
        if(statusFilter == null && !statusMode) {
            setupRoleAdapter();
        } else {
            setupStatusAdapter();
        }
        // Keeps the pager on the selected tab, so a refresh does not reset the user's page.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Syncs tab to page. The page listener added in the adapter setup handles page to tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fab_role:
                // Both floating buttons reset the menu and icon, then clear and rebuild the tabs
                // before the adapter, so the tab count and page count match.
                filterMenu.collapse();
                filterIcon.setImageResource(R.drawable.ic_filter_new);
                filterIcon.setTag("1");
                tabLayout.removeAllTabs();
                setupRoleTabs();
                setupRoleAdapter();
                break;

            case R.id.fab_status:
                filterMenu.collapse();
                filterIcon.setImageResource(R.drawable.ic_filter_new);
                filterIcon.setTag("1");
                tabLayout.removeAllTabs();
                setupStatusTabs();
                setupStatusAdapter();
                break;

            case R.id.iv_filter:
                showFilterDialog();
                break;

            case R.id.iv_search_checkin:
                openSearch();
                break;
        }
    }

    protected void showFilterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_filter_checkins, null);
        AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);

        // Same rebuild as the floating buttons, followed by closing the dialog.
        view.findViewById(R.id.tv_filter_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.removeAllTabs();
                setupRoleTabs();
                setupRoleAdapter();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_filter_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.removeAllTabs();
                setupStatusTabs();
                setupStatusAdapter();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchCheckinsActivity.class);
        // Search receives the check-ins loaded so far together with the org and emergency ids.
        intent.putExtra("checkin", checkins);
        intent.putExtra("org_id", orgId);
        intent.putExtra("emergency_id", emergencyId);
        startActivity(intent);
    }

    @Override
    public void onRefreshBegin(boolean isAutoRefresh) {
        // Reruns the same request. Its result clears the spinner in onResult.
        loadCheckins();
    }

    @Override
    public void onRefreshComplete(boolean isAutoRefresh) {

    }
}
