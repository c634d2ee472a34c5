/*
 * Supplies a two-page pager for the explore screen: page 0 shows the public organisation lists and
 * page 1 the organisation plans, each built from the lists given to the constructor.
 */
package in.punch.alert.ui.explore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrgList;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.PlansAndDoc;

import java.util.ArrayList;
import java.util.List;

class ExplorePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Copies of the constructor lists; a field stays null when its argument is null, and that null
     * is passed on to the page fragment.
     */
    private ArrayList<PlansAndDoc> plans;
    private ArrayList<OrgList> orgs;
    private String sourceTag;

    public ExplorePagerAdapter(FragmentManager fm, List<PlansAndDoc> plans, List<OrgList> orgs, String sourceTag) {
        super(fm);
        if(plans != null) {
            this.plans = new ArrayList<>();
            this.plans.addAll(plans);
        }
        if(orgs != null) {
            this.orgs = new ArrayList<>();
            this.orgs.addAll(orgs);
        }
        this.sourceTag = sourceTag;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is fixed at 2, so the pager only asks for positions 0 and 1 and the trailing
        // null is never reached through it.
        switch (position) {
            case 0:
                return PublicListFragment.newInstance(orgs, sourceTag);
            case 1:
                return OrgPlansFragment.newInstance(plans);
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
