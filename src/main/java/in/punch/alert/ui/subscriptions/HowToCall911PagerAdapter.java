/*
 * Maps pager positions 0, 1 and 2 to new instances of the three page fragments. getCount fixes the
 * page total at 3, so the pager asks getItem only for those positions.
 */
package in.punch.alert.ui.subscriptions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class HowToCall911PagerAdapter extends FragmentStatePagerAdapter {
    public HowToCall911PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HowToCall911Page1Fragment.newInstance();
            case 1:
                return HowToCall911Page2Fragment.newInstance();
            case 2:
                return HowToCall911Page3Fragment.newInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
