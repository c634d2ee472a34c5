/*
 * Hosts the activity screen: a seven-tab bar over a ViewPager of feed pages, a header saying which
 * organisation is shown, and pull-to-refresh. Tab indices follow tabNames (0 ALL through 6 OTHER),
 * and both the bus handler and the page-change colour logic address tabs by those fixed indices.
 * The host activity supplies HomeMapCallbacks, which is passed on to the pager adapter. New feed
 * lists enter through updateItems, which forwards each feed type to the matching child page. IPAWS
 * items are split three ways before they are forwarded.
 */
package in.punch.alert.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.datamodels.RxBusFeedData;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.home.HomeMapCallbacks;
import in.punch.alert.ui.organisation.OrganisationDefaults;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The tab listener and the pager listener keep the tabs and the pager in step. A tap moves the
 * pager, and a swipe moves the selected tab.
 */
public class ActivityTabsFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, TabsListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TextView showingInfo;

    /**
     * The order here fixes the tab indices used in subscribeToBus and onPageSelected, and the
     * array length sets the adapter's page count. Reordering it without updating those numbers
     * sends events to the wrong page.
     */
    private String[] tabNames = new String[]{"ALL", "ANNOUNCEMENTS", "TIPS", "EMERGENCIES", "WEATHER", "AMBER", "OTHER"};

    private HomeMapCallbacks feedCallback;
    private Subscription subscription;
    private SwipeRefreshLayout swipeRefresh;

    public static ActivityTabsFragment newInstance() {
        return new ActivityTabsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement HomeMapCallbacks, or this cast throws.
        feedCallback = (HomeMapCallbacks) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_activity, container, false);

    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Tabs are added before the bus subscription because the handler selects tabs by index,
        // and getTabAt returns null for tabs that do not exist yet.
        bindViews(rootView);
        setupTabs();
        subscribeToBus();
        setupPager();


    }

    // Switches tabs and updates the header text in response to bus events.
    private void subscribeToBus() {


        // onViewCreated can run again on the same instance when the view is rebuilt. Dropping the
        // old subscription first prevents two handlers from reacting to each event.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

                if (o instanceof String) {

                    String data = (String) o;

                    // show_emergencies selects the emergencies tab both in the host and in this
                    // tab bar, turns on location, and resets the header to all organisations.
                    if (data.equals(getString(R.string.show_emergencies))) {

                        feedCallback.selectTab(3);
                        tabLayout.getTabAt(3).select();
                        feedCallback.enableLocation();
                        showingInfo.setText(getString(R.string.showing_all_organisation));

                    } else if (data.equals(getString(R.string.show_activity_feed))) {

                        // Only the host is asked to select its tab 3. This fragment's own tab bar
                        // is left unchanged.
                        feedCallback.selectTab(3);

                    } else if (data.equals(getString(R.string.show_announcement_screen))) {
                        tabLayout.getTabAt(1).select();

                    } else if (data.equals(getString(R.string.show_tips_screen))) {
                        tabLayout.getTabAt(2).select();
                    } else if (data.equals(getString(R.string.showIPawsWeather))) {
                        tabLayout.getTabAt(4).select();
                    } else if (data.equals(getString(R.string.showIPawsOther))) {
                        tabLayout.getTabAt(6).select();
                    } else if (data.equals(getString(R.string.showIPawsAmber))) {
                        tabLayout.getTabAt(5).select();
                    } else if (data.equals(getString(R.string.reset_activity_positions))) {

                        tabLayout.getTabAt(0).select();
                    } else if (data.equals(getString(R.string.all_orgs_loaded))) {
                        showingInfo.setText(getString(R.string.showing_all_organisation));

                    }
                } else if (o instanceof LocationSearchResult) {


                    LocationSearchResult result = (LocationSearchResult) o;

                    // A result that can be removed from favourites resets the header. Otherwise
                    // the header becomes the activity-header string, a space and the organisation
                    // name.
                    if (result.isCanRemoveFav()) {

                        showingInfo.setText(getString(R.string.showing_all_organisation));
                    } else {
                        showingInfo.setText(String.format("%s %s", getString(R.string.showing_activity_header), result.getOrgName()));

                    }


                } else if (o instanceof OrganisationDetailsModel) {

                    OrganisationDetailsModel model = (OrganisationDetailsModel) o;


                    // The default organisation id is compared case-insensitively and shows the
                    // all-organisations header. Any other id shows the organisation's name.
                    if (model.getOrgID().equalsIgnoreCase(OrganisationDefaults.defaultOrgId)) {
                        showingInfo.setText(getString(R.string.showing_all_organisation));

                    } else {

                        showingInfo.setText(String.format("%s %s", getString(R.string.showing_activity_header), model.getOrgName()));
                    }


                }


            }
        });

    }


    // The refresh indicator is cleared after a fixed delay.
    private void onRefresh() {

        // The refresh starts by passing three fixed flags to the host's map controls.
        feedCallback.setMapControls(false, true, false);

        final Handler handler = new Handler();
        // The Handler is bound to the thread that created it, and the indicator is turned off 2000
        // ms later whatever the refresh has done.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                stopRefreshing();


            }
        }, 2000);


    }

    private void setupPager() {


        // The adapter is created only once per fragment instance, so a rebuilt view reuses the
        // same adapter and its pages.
        if (pagerAdapter == null) {
            // Pages are managed by the activity's FragmentManager, not this fragment's child
            // manager.
            pagerAdapter = new TabPagerAdapter(getContext(), getActivity().getSupportFragmentManager(), tabNames.length, this, feedCallback);
        }


        // Keeps the tab indicator in sync when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Runs after bindViews, so this limit of 3 replaces the 1 set there. Up to three pages on
        // each side of the current one are kept alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }


    private void setupTabs() {


        for (String tabName : tabNames) {


            addTab(tabLayout, tabName);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(this);

    }

    private void addTab(TabLayout tabLayout, String TabName) {

        // Each tab uses a custom view that shows only its name.
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_activity, null, false);

        TextView tabNameTv = (TextView) tabView.findViewById(R.id.tv_tab_name);
        tabNameTv.setText(TabName);


        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
    }

    private void bindViews(View rootView) {

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_activity);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_activity);
        // The limit of 1 here is replaced with 3 when setupPager runs.
        viewPager.setOffscreenPageLimit(1);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        showingInfo = (TextView) rootView.findViewById(R.id.tv_showing_info);

        // Pull-to-refresh is routed to the fragment's own onRefresh, which ends the indicator on a
        // timer.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ActivityTabsFragment.this.onRefresh();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            // The emergencies tab (index 3) uses a red theme, the others blue.
            @Override
            public void onPageSelected(int root) {

                if (root == 3) {

                    tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.new_red));
                    feedCallback.setMapMode(R.color.new_red);
                } else {
                    tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_sky_blue));
                    feedCallback.setMapMode(R.color.dark_sky_blue);

                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // State 0 is ViewPager's idle state, so pull-to-refresh works only while the pager
                // is not being dragged or settling.
                setRefreshEnabled(state == 0);
            }
        });


    }

    /**
     * Every call stops any refresh in progress, including calls that enable refreshing.
     */
    private void setRefreshEnabled(boolean enabled) {

        if (swipeRefresh != null) {

            if (swipeRefresh.isRefreshing()) {

                swipeRefresh.setRefreshing(false);
            }

            swipeRefresh.setEnabled(enabled);

        }
    }

    private void stopRefreshing() {


        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);

        }


    }

    /**
     * A tap on a tab moves the pager to the page at the same index.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSubmitResult(Object body, String requestTag) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {

            subscription.unsubscribe();
        }
    }

    /**
     * Must be called only after onViewCreated has created pagerAdapter. A page whose getter
     * returns null misses the update.
     */
    public void updateItems(List<AggregatedHomeFeedResponse> items, RxBusFeedData.FEED_TYPE feedUpdated) {

        switch (feedUpdated) {


            case ANNOUNCEMENT:

                // Announcement, all, tip and emergency lists are forwarded to their single page
                // without filtering.
                if (pagerAdapter.getAnnouncementFragment() != null) {

                    pagerAdapter.getAnnouncementFragment().onFeedUpdated(items, feedUpdated);
                }


                break;
            case ALL:

                if (pagerAdapter.getAllFragment() != null) {

                    pagerAdapter.getAllFragment().onFeedUpdated(items, feedUpdated);
                }

                break;
            case TIP:

                if (pagerAdapter.getTipsFragment() != null) {

                    pagerAdapter.getTipsFragment().onFeedUpdated(items, feedUpdated);
                }

                break;
            case IPAWS:


                // IPAWS items are forwarded to each IPAWS page that exists. Each page receives
                // only its own filtered share.
                if (pagerAdapter.getWeatherFragment() != null) {
                    pagerAdapter.getWeatherFragment().onFeedUpdated(filterIpawsByTab(items, TabType.WEATHER), feedUpdated);
                }
                if (pagerAdapter.getAmberFragment() != null) {
                    pagerAdapter.getAmberFragment().onFeedUpdated(filterIpawsByTab(items, TabType.AMBER), feedUpdated);
                }
                if (pagerAdapter.getOtherFragment() != null) {
                    pagerAdapter.getOtherFragment().onFeedUpdated(filterIpawsByTab(items, TabType.OTHER), feedUpdated);
                }


                break;
            case EMERGENCY:


                if (pagerAdapter.getEmergenciesFragment() != null) {
                    pagerAdapter.getEmergenciesFragment().onFeedUpdated(items, feedUpdated);
                }


                break;


        }
    }

    // Keeps only the IPAWS items whose type matches the given tab.
    private List<AggregatedHomeFeedResponse> filterIpawsByTab(List<AggregatedHomeFeedResponse> items, TabType tabType) {

        // A null source gives an empty list, not null.
        List<AggregatedHomeFeedResponse> feedItems = new ArrayList<>();

        if (items == null) {

            return feedItems;

        }

        // An exact, case-sensitive match on the item's what text. Any tab other than AMBER or
        // WEATHER uses the OTHER label, so with WEATHER an item marked "IPAWS - AMBER" is left
        // out.
        String filterString = "IPAWS - OTHER";

        switch (tabType) {
            case AMBER:
                filterString = ("IPAWS - AMBER");

                break;

            case WEATHER:
                filterString = "IPAWS - WEATHER";
                break;

            case OTHER:
                filterString = "IPAWS - OTHER";

                break;

        }

        for (AggregatedHomeFeedResponse feedItem : items) {

            if (feedItem.getWhat() != null && feedItem.getWhat().equals(filterString)) {

                feedItems.add(feedItem);
            }

        }

        return feedItems;

    }

}
