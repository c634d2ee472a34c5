package in.punch.alert.ui.location.favourites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.punch.alert.R;

/**
 * The panel shown in place of a list that has nothing in it, e.g. a place search without results.
 */
public class NoFavouritesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_favourites, container, false);
    }
}
