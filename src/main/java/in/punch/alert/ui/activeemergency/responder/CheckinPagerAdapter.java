/*
 * Supplies the pages of a tabbed check-in view, building each page's fragment on demand for its
 * tab position. The tab count chooses how records are split. With six tabs, page 0 holds all
 * records, pages 1 to 4 filter by the role labels in roles, and page 5 by the role "Public". With
 * any other count, page 0 holds all records and later pages filter by user status id. A page whose
 * filtered array is empty gets a placeholder fragment with its button hidden; otherwise it gets a
 * CheckinListFragment with the records and the org and emergency ids.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.punch.alert.api.v2.model.responder.EmergencyUserCheckin;
import in.punch.alert.api.v2.model.session.Company;
import in.punch.alert.ui.location.favourites.NoFavouritesFragment;

import java.util.ArrayList;
import java.util.List;

class CheckinPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Returned as the page count, and also acts as the switch between role filtering and status
     * filtering.
     */
    private int tabCount;
    private EmergencyUserCheckin[] checkins;
    /**
     * Read only in role mode. Position p uses roles.get(p - 1), so pages 1 to 4 need at least four
     * entries.
     */
    private List<Company.CompanyRole> roles = new ArrayList<>();
    private String orgId;
    private String emergencyId;

    public CheckinPagerAdapter(FragmentManager fm, int tabCount, EmergencyUserCheckin[] checkins, List<Company.CompanyRole> roles, String orgId, String emergencyId) {
        super(fm);
        this.tabCount = tabCount;
        this.checkins = checkins;
        this.roles = roles;
        this.orgId = orgId;
        this.emergencyId = emergencyId;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment, with freshly filtered records, each time the pager asks for this
        // position.
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    private Fragment createFragment(int position) {
        // The filter runs once here to test for an empty page and again below to fill the bundle.
        // Example: with five tabs, position 3 and no record with status "3", the length is 0, so
        // the placeholder is returned.
        if ((tabCount == 6 ? getCheckinsForTab(position) : getCheckinsByStatus(position)).length < 1) {
            NoFavouritesFragment noFavouritesFragment = new NoFavouritesFragment();
            Bundle bundle = new Bundle();
            // Hides the placeholder's button on check-in pages.
            bundle.putBoolean("show_button", false);
            noFavouritesFragment.setArguments(bundle);
            return noFavouritesFragment;
        } else {
            // With six tabs the pages are split by role, otherwise by user status
            if (tabCount == 6) {
                CheckinListFragment listFragment = new CheckinListFragment();
                Bundle bundle = new Bundle();
                // The keys must match the ones CheckinListFragment reads in onCreate: "checkins",
                // "org_id" and "emergency_id".
                bundle.putSerializable("checkins", getCheckinsForTab(position));
                bundle.putString("org_id", orgId);
                bundle.putString("emergency_id", emergencyId);
                listFragment.setArguments(bundle);
                return listFragment;
            } else {
                CheckinListFragment listFragment = new CheckinListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("checkins", getCheckinsByStatus(position));
                bundle.putString("org_id", orgId);
                bundle.putString("emergency_id", emergencyId);
                listFragment.setArguments(bundle);
                return listFragment;
            }
        }
    }

    private EmergencyUserCheckin[] getCheckinsForTab(int position) {
        if (position == 0) {
            // Position 0 passes the shared array itself rather than a copy; the list adapter later
            // copies its elements.
            return checkins;
        } else if (position == 5) {
            List<EmergencyUserCheckin> publicCheckins = new ArrayList<>();
            for (EmergencyUserCheckin userCheckin : checkins) {
                if (userCheckin.Role.equalsIgnoreCase("Public"))
                    publicCheckins.add(userCheckin);
            }
            // toArray fills the presized array in list order, so filtered records keep their
            // original order.
            EmergencyUserCheckin[] publics = new EmergencyUserCheckin[publicCheckins.size()];
            return publicCheckins.toArray(publics);
        } else {
            List<EmergencyUserCheckin> roleCheckins = new ArrayList<>();
            for (EmergencyUserCheckin userCheckin : checkins) {
                // Role matching ignores case. Example: position 2 keeps records whose Role equals
                // roles.get(1).roleLabel.
                if (userCheckin.Role.equalsIgnoreCase(roles.get(position - 1).roleLabel))
                    roleCheckins.add(userCheckin);
            }
            EmergencyUserCheckin[] roleCheckinArray = new EmergencyUserCheckin[roleCheckins.size()];
            return roleCheckins.toArray(roleCheckinArray);
        }
    }

    private EmergencyUserCheckin[] getCheckinsByStatus(int position) {
        if (position == 0) {
            // The first tab in status mode shows every record, unfiltered.
            return checkins;
        } else if (position == 1) {
            List<EmergencyUserCheckin> okCheckins = new ArrayList<>();
            for (EmergencyUserCheckin userCheckin : checkins) {
                if (userCheckin.UserStatusID.equalsIgnoreCase("1"))
                    okCheckins.add(userCheckin);
            }
            EmergencyUserCheckin[] okCheckinArray = new EmergencyUserCheckin[okCheckins.size()];
            return okCheckins.toArray(okCheckinArray);
        } else if (position == 2) {
            List<EmergencyUserCheckin> notOkCheckins = new ArrayList<>();
            for (EmergencyUserCheckin userCheckin : checkins) {
                if (userCheckin.UserStatusID.equalsIgnoreCase("2"))
                    notOkCheckins.add(userCheckin);
            }
            EmergencyUserCheckin[] notOkCheckinArray = new EmergencyUserCheckin[notOkCheckins.size()];
            return notOkCheckins.toArray(notOkCheckinArray);
        } else if (position == 3) {
            List<EmergencyUserCheckin> offCheckins = new ArrayList<>();
            for (EmergencyUserCheckin userCheckin : checkins) {
                if (userCheckin.UserStatusID.equalsIgnoreCase("3"))
                    offCheckins.add(userCheckin);
            }
            EmergencyUserCheckin[] offCheckinArray = new EmergencyUserCheckin[offCheckins.size()];
            return offCheckins.toArray(offCheckinArray);
        } else {
            // Every position from 4 up lands here and keeps only status "0". A record whose status
            // is not 0, 1, 2 or 3 therefore appears only on page 0.
            List<EmergencyUserCheckin> noStatusCheckins = new ArrayList<>();
            for (EmergencyUserCheckin userCheckin : checkins) {
                if (userCheckin.UserStatusID.equalsIgnoreCase("0"))
                    noStatusCheckins.add(userCheckin);
            }
            EmergencyUserCheckin[] noStatusCheckinArray = new EmergencyUserCheckin[noStatusCheckins.size()];
            return noStatusCheckins.toArray(noStatusCheckinArray);
        }
    }
}
