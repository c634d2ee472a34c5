/*
 * Supplies the first page of the upgrade pager by inflating its layout without attaching it to the
 * container, since the pager attaches it itself. onViewCreated adds nothing beyond the default,
 * and newInstance takes no arguments.
 */
package in.punch.alert.ui.upgradeto911;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.punch.alert.R;

public class UpgradePageOneFragment extends Fragment {


    public static UpgradePageOneFragment newInstance() {
        return new UpgradePageOneFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade_to_911_page1,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
