/*
 * Shows the fourth page of the upgrade-to-911 screens as a static layout with no logic or state;
 * callers create it through newInstance.
 */
package in.punch.alert.ui.upgradeto911;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.punch.alert.R;

public class UpgradeTo911Page4Fragment extends Fragment {

    /**
     * Factory with no arguments, so the fragment reads nothing from a Bundle.
     */
    public static UpgradeTo911Page4Fragment newInstance() {
        return new UpgradeTo911Page4Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upgrade_to_911_page4, container, false);
    }
}
