/*
 * Supplies one static page of the upgrade walkthrough: a fragment whose view is only the inflated
 * page-five layout, with no arguments, state or listeners.
 */
package in.punch.alert.ui.upgradeto911;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.punch.alert.R;

/**
 * The last page of the upgrade walkthrough.
 */
public class UpgradeTo911Page5Fragment extends Fragment {

    public static UpgradeTo911Page5Fragment newInstance() {
        return new UpgradeTo911Page5Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager, which
        // adds it itself.
        return inflater.inflate(R.layout.fragment_upgrade_to_911_page5, container, false);
    }
}
