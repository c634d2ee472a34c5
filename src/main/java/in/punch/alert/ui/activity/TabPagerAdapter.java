/*
 * Supplies one feed fragment per page of a tab pager, marking each with a tab type argument and
 * giving it the shared home feed source. getItem creates a new fragment on every call and
 * remembers the latest one for each position, so a getter returns the fragment most recently built
 * for that tab, or null if that position has not been built yet. Returning POSITION_NONE from
 * getItemPosition makes the pager rebuild its pages when the data set changes, which refreshes
 * those references.
 */
package in.punch.alert.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.punch.alert.ui.home.HomeMapCallbacks;

class TabPagerAdapter extends FragmentStatePagerAdapter {
  /**
   * Page count reported to the pager, fixed at construction; positions beyond 6 are still built
   * but carry no tab type argument.
   */
  private int tabCount;
  private Context context;
  private ActivityFeedFragment allFragment;
  private ActivityFeedFragment announcementFragment;
  private ActivityFeedFragment tipsFragment;
  private ActivityFeedFragment emergenciesFragment;
  private ActivityFeedFragment amberFragment;
  private ActivityFeedFragment weatherFragment;
  private ActivityFeedFragment otherFragment;
  private TabsListener tabsListener;
  private HomeMapCallbacks homeFeedSource;

  public TabPagerAdapter(Context context, FragmentManager fm, int tabCount, TabsListener tabsListener, HomeMapCallbacks homeFeedSource) {
    super(fm);
    this.tabCount = tabCount;
    this.context = context;
    this.tabsListener = tabsListener;
    this.homeFeedSource = homeFeedSource;
  }

  @Override
  public Fragment getItem(int position) {

    ActivityFeedFragment newActivityFeedFragment = new ActivityFeedFragment();
    // Every page shares the same feed source; only the tab type argument differs between pages.
    newActivityFeedFragment.setFeedCallback(homeFeedSource);
    Bundle args = new Bundle();
    switch (position) {
      case 0:
        args.putSerializable("tab_type", TabType.ALL);
        allFragment = newActivityFeedFragment;
        break;
      case 1:
        args.putSerializable("tab_type", TabType.ANNOUNCEMENT);
        announcementFragment = newActivityFeedFragment;
        break;
      case 2:
        args.putSerializable("tab_type", TabType.TIPS);
        tipsFragment = newActivityFeedFragment;
        break;
      case 3:
        args.putSerializable("tab_type", TabType.EMERGENCIES);
        emergenciesFragment = newActivityFeedFragment;
        break;
      // Position 4 maps to WEATHER and position 5 to AMBER, which is not the order of the fields
      // and getters below.
      case 4:
        args.putSerializable("tab_type", TabType.WEATHER);
        weatherFragment = newActivityFeedFragment;
        break;
      case 5:
        args.putSerializable("tab_type", TabType.AMBER);
        amberFragment = newActivityFeedFragment;
        break;
      case 6:
        args.putSerializable("tab_type", TabType.OTHER);
        otherFragment = newActivityFeedFragment;
        break;
    }

    newActivityFeedFragment.setArguments(args);
    return newActivityFeedFragment;
  }

  public ActivityFeedFragment getAllFragment() {
    return allFragment;
  }

  public ActivityFeedFragment getAnnouncementFragment() {
    return announcementFragment;
  }

  public ActivityFeedFragment getTipsFragment() {
    return tipsFragment;
  }

  public ActivityFeedFragment getEmergenciesFragment() {
    return emergenciesFragment;
  }

  public ActivityFeedFragment getAmberFragment() {
    return amberFragment;
  }

  public ActivityFeedFragment getWeatherFragment() {
    return weatherFragment;
  }

  public ActivityFeedFragment getOtherFragment() {
    return otherFragment;
  }


  @Override
  public int getCount() {
    return tabCount;
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE: pages are always recreated
    return -2;
  }
}
