/*
 * Feeds the five upgrade pages to the pager in UpgradeTo911Activity, creating a new fragment for a
 * position whenever the pager asks for it.
 */
package in.punch.alert.ui.upgradeto911;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

class UpgradePagerAdapter extends FragmentStatePagerAdapter {

    public UpgradePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 map to pages one to five. getCount returns 5, so the pager asks for no
        // other position and does not reach the final null.
        switch (position) {
            case 0:
                return UpgradePageOneFragment.newInstance();
            case 1:
                return UpgradePageTwoFragment.newInstance();
            case 2:
                return UpgradePageThreeFragment.newInstance();
            case 3:
                return UpgradeTo911Page4Fragment.newInstance();
            case 4:
                return UpgradeTo911Page5Fragment.newInstance();

        }
        return null;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
