/*
 * Blank placeholder page that inflates fragment_default and takes the back-arrow item out of the
 * options menu.
 */
package in.punch.alert.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.punch.alert.R;

public class DefaultFragment extends Fragment {
    public DefaultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default, container, false);
    }

    /**
     * The item is removed both here and in onCreateOptionsMenu, so it is gone when the menu is
     * first built and again whenever the menu is prepared while this fragment is active.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.removeItem(R.id.back_arrow);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.removeItem(R.id.back_arrow);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
