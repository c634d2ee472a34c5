/*
 * Shows one onboarding page, an image with its caption, chosen by a position index passed in the
 * fragment arguments under "position_tag". newInstance stores the index, onCreate reads it back,
 * and onViewCreated uses it to pick from two parallel arrays that must stay the same length.
 */
package in.punch.alert.ui.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.punch.alert.R;

public class WalkthroughFragment extends Fragment {

    private View rootView;
    private int position = 0;
    private int[] imageResources = {
            R.drawable.onboard_1,
            R.drawable.onboard_2,
            R.drawable.onboard_3};
    private String[] captions = {
            "Stay safe and connected in any city",
            "Never feel alone with our one tap panic button",
            "Help make your community safer"};

    public static WalkthroughFragment newInstance(int position) {
        WalkthroughFragment walkthroughFragment = new WalkthroughFragment();
        Bundle args = new Bundle();
        args.putInt("position_tag", position);
        walkthroughFragment.setArguments(args);

        return walkthroughFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_view_pager, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = (ImageView) view.findViewById(R.id.img_image);
        TextView textView = (TextView) view.findViewById(R.id.tv_walkthrough);

        // Valid positions are 0 to 2; any other value throws ArrayIndexOutOfBoundsException here.
        // When the arguments lack the key, position stays 0 and the first page is shown.
        imageView.setImageResource(imageResources[position]);
        textView.setText(captions[position]);
    }

    private void readPosition() {
        if (getArguments() != null && getArguments().containsKey("position_tag")) {
            position = getArguments().getInt("position_tag");
        }
    }
}
