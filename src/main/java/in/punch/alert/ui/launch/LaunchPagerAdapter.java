/*
 * Serves a fixed list of ready-made fragments to a ViewPager by position. getCount treats a null
 * list as zero pages, and getItem expects a position below that count.
 */
package in.punch.alert.ui.launch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LaunchPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public LaunchPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
