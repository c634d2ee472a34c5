/*
 * Supplies the first walkthrough page, which the pager adapter creates for position 0. Its layout
 * is inflated without attaching to the container, because the fragment manager adds the returned
 * view itself.
 */
package in.punch.alert.ui.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.punch.alert.R;

public class HowToCall911Page1Fragment extends Fragment {

    public static HowToCall911Page1Fragment newInstance() {
        return new HowToCall911Page1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_call911_page1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
