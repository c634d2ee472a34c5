/*
 * Supplies the second walkthrough page for position 1 of the pager adapter. It inflates its own
 * layout without attaching it, since the fragment manager adds the returned view.
 */
package in.punch.alert.ui.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.punch.alert.R;

public class HowToCall911Page2Fragment extends Fragment {

    public static HowToCall911Page2Fragment newInstance() {
        return new HowToCall911Page2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_call911_page2, container, false);
    }
}
