/*
 * Builds the home screen's tab pages: positions 0, 1, 3 and 4 get the map, explore, activity and
 * post fragments, and position 2 or any other position gets a blank DefaultFragment. The page
 * count comes from the caller.
 */
package in.punch.alert.ui.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.punch.alert.ui.activity.ActivityTabsFragment;
import in.punch.alert.ui.explore.ExploreFragment;
import in.punch.alert.ui.post.main.PostFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private int tabCount;
    /**
     * Set only when getItem builds that page, so the getters return null until then and afterwards
     * return the most recently built instance.
     */
    private HomeMapFragment feedFragment;
    private ActivityTabsFragment activityFragment;
    private String tabTitle;

    public HomePagerAdapter(FragmentManager fm, int tabCount, String tabTitle) {
        super(fm);
        this.tabCount = tabCount;
        this.tabTitle = tabTitle;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                feedFragment = HomeMapFragment.newInstance();
                return feedFragment;
            case 1:
                return ExploreFragment.newInstance();
            case 3:
                activityFragment = ActivityTabsFragment.newInstance();
                return activityFragment;
            case 4:
                return PostFragment.newInstance();
        }
        return new DefaultFragment();
    }

    public HomeMapFragment getFeedFragment() {
        return feedFragment;
    }

    public ActivityTabsFragment getActivityFragment() {
        return activityFragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
