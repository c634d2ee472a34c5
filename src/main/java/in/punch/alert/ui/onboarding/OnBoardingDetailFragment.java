/*
 * Renders one onboarding page from its arguments: an image, a title, a description and a footer
 * label that also acts as the page's action. The footer's meaning is stored in the arguments as a
 * code. That lets the label be re-read in the current locale while clicks still route to Next or
 * Finish. Clicks reach the hosting activity through the OnBoardingListener taken in onCreate, and
 * the close icon always finishes.
 */
package in.punch.alert.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import in.punch.alert.R;

public class OnBoardingDetailFragment extends Fragment {
    private static final String ONBOARDING_HERO_IMAGE = "ONBOARDING_HERO_IMAGE";
    private static final String ONBOARDING_HERO_TITLE = "ONBOARDING_HERO_TITLE";
    private static final String ONBOARDING_HERO_DESCRIPTION = "ONBOARDING_HERO_DESCRIPTION";
    private static final String ONBOARDING_FOOTER = "ONBOARDING_FOOTER";
    private static final String ONBOARDING_FOOTER_ACTION = "ONBOARDING_FOOTER_ACTION";
    private String titleText;
    private String descriptionText;
    private String footerText;
    private int heroImageResId;
    private TextView titleView;
    private TextView descriptionView;
    private TextView footerView;
    private ImageView heroImageView;
    private OnBoardingListener listener;

    /**
     * Packs the page into arguments so it survives recreation. The footer must be one of the Next
     * or Finish strings for a footer tap to do anything.
     */
    public static OnBoardingDetailFragment newInstance(
            @DrawableRes int heroImageResId,
            String footer,
            String title,
            String description) {
        OnBoardingDetailFragment fragment = new OnBoardingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ONBOARDING_HERO_IMAGE, heroImageResId);
        bundle.putString(ONBOARDING_HERO_TITLE, title);
        bundle.putString(ONBOARDING_HERO_DESCRIPTION, description);
        bundle.putString(ONBOARDING_FOOTER, footer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The host activity must implement OnBoardingListener, or this cast throws
        // ClassCastException.
        listener = (OnBoardingListener) getActivity();
    }

    private void readArguments() {
        // Without arguments, all fields keep their Java defaults: null texts and image id 0.
        if (getArguments() == null) return;
        Bundle args = getArguments();
        heroImageResId = args.getInt(ONBOARDING_HERO_IMAGE);
        titleText = args.getString(ONBOARDING_HERO_TITLE, "");
        descriptionText = args.getString(ONBOARDING_HERO_DESCRIPTION, "");
        footerText = args.getString(ONBOARDING_FOOTER, "");
        // The footer action is resolved once in the original locale and kept in the arguments,
        // so a restored page shows the label in the current locale.
        if (!args.containsKey(ONBOARDING_FOOTER_ACTION)) {
            // Code 1 means Next, 2 means Finish and 0 means neither. For example, the third page
            // is built with the Finish label, so it stores 2 and is later relabelled from the
            // current Finish string.
            args.putInt(ONBOARDING_FOOTER_ACTION,
                    footerText.equals(getString(R.string.action_next_uppercase)) ? 1
                            : footerText.equals(getString(R.string.action_finish_uppercase)) ? 2 : 0);
        }
        // A code of 0 leaves the footer text as it was passed in.
        int footerAction = args.getInt(ONBOARDING_FOOTER_ACTION);
        if (footerAction == 1) {
            footerText = getString(R.string.action_next_uppercase);
        } else if (footerAction == 2) {
            footerText = getString(R.string.action_finish_uppercase);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_onboarding_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindData();
    }

    private void bindViews(View view) {
        descriptionView = (TextView) view.findViewById(R.id.tv_onboarding_hero_description);
        titleView = (TextView) view.findViewById(R.id.tv_onboarding_hero_title);
        footerView = (TextView) view.findViewById(R.id.tv_onboarding_footer);
        heroImageView = (ImageView) view.findViewById(R.id.iv_onboarding_hero_image);
        // Listeners are attached here because the views exist only after inflation. iv_close must
        // be in the layout, or this call throws.
        footerView.setOnClickListener(this::onFooterClicked);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
    }

    private void onFooterClicked(View v) {
        // These comparisons use the current strings, which match because readArguments rewrote
        // footerText from the stored code. Any other label makes the tap do nothing.
        if (footerText.equals(getString(R.string.action_next_uppercase))) {
            listener.onNext();
        } else if (footerText.equals(getString(R.string.action_finish_uppercase))) {
            listener.onFinish();
        }
    }

    private void onCloseClicked(View v) {
        listener.onFinish();
    }

    private void bindData() {
        titleView.setText(titleText);
        descriptionView.setText(descriptionText);
        footerView.setText(footerText);
        // The image is set only when the layout provides the view.
        if (heroImageView != null) {
            heroImageView.setImageResource(heroImageResId);
        }
    }

}
