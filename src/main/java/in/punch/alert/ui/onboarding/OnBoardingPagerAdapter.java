/*
 * Supplies the three fixed onboarding pages, resolving their texts through the given context each
 * time a page fragment is created.
 */
package in.punch.alert.ui.onboarding;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.punch.alert.R;

class OnBoardingPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public OnBoardingPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 get the Next footer and position 2 gets Finish, which is how the last
        // page ends onboarding instead of advancing.
        switch (position) {
            case 0:
                return OnBoardingDetailFragment.newInstance(R.drawable.onboard_1, context.getString(R.string.action_next_uppercase), context.getString(R.string.onboarding_hero_title_1), context.getString(R.string.onboarding_hero_description_1));
            case 1:
                return OnBoardingDetailFragment.newInstance(R.drawable.onboard_2, context.getString(R.string.action_next_uppercase), context.getString(R.string.onboarding_hero_title_2), context.getString(R.string.onboarding_hero_description_2));
            case 2:
                return OnBoardingDetailFragment.newInstance(R.drawable.onboard_3, context.getString(R.string.action_finish_uppercase), context.getString(R.string.onboarding_hero_title_3), context.getString(R.string.onboarding_hero_description_3));
            default:
                // Not reached while getCount returns 3, since the pager asks only for positions
                // below the count.
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem.
        return 3;
    }
}
