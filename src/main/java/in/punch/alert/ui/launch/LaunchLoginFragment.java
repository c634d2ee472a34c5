/*
 * Builds the first screen a user without a session sees: a swipeable walkthrough with page dots
 * and three buttons for sign-up, login and the plain login activity. onCreateView inflates the
 * layout and wires the buttons and the pager. onViewCreated then checks, on API 23 and later,
 * whether do-not-disturb policy access is granted and, if not, asks for it in a dialog. Button
 * taps all go through the single onClick handler, which picks the action by view id.
 */
package in.punch.alert.ui.launch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.login.LoginActivity;
import in.punch.alert.ui.login.PlainActivity;
import in.punch.alert.ui.signup.SignUpActivity;
import in.punch.alert.ui.signup.WalkthroughFragment;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class LaunchLoginFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Only the length of this array is used here; it decides how many walkthrough pages are
     * created, and each page receives its index rather than the drawable.
     */
    private int[] pageIds = {R.drawable.onboard_1, R.drawable.onboard_2, R.drawable.onboard_3};
    private LaunchPagerAdapter pagerAdapter;

    public static LaunchLoginFragment newInstance(){
        LaunchLoginFragment fragment = new LaunchLoginFragment();
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_punchalert_login, container, false);

        // Must run after inflation, since setupButtons and the pager look up their views through
        // rootView.
        setupButtons();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isNotificationPolicyAccessGranted exists only from API 23, so the version test comes
        // first and short-circuits on older devices.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Only for API 23+, when do-not-disturb access has not been granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
            // Shown again every time this view is created while access is missing, as nothing
            // records a refusal.
            showPhoneFragment();
        }
    }

    /**
     * Asks for do-not-disturb access, which lets an emergency alert sound through it
     * (FirebaseMessageReciever), and opens its settings page on Allow.
     */
    private void showPhoneFragment() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dnd_access_message)
                .setPositiveButton(R.string.dnd_access_allow, (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void setupButtons(){

        rootView.findViewById(R.id.btn_signup).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);
        rootView.findViewById(R.id.btn_okta_login).setOnClickListener(this);
        setupViewPager();
    }

    private List<Fragment> createPages(){
        List<Fragment> pages = new ArrayList<>();

        // One page per entry in pageIds; with three drawables, the indices 0, 1 and 2 are passed.
        for (int i = 0; i < pageIds.length; i++) {
            pages.add(WalkthroughFragment.newInstance(i));
        }

        return pages;
    }

    private void setupViewPager(){

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new LaunchPagerAdapter(getChildFragmentManager(), createPages());

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        CircleIndicator indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed are ignored; only the three buttons registered in setupButtons reach this
        // handler.
        switch (view.getId()){

            case R.id.btn_signup:
                startActivity(SignUpActivity.newIntent(getActivity()));
                break;

            case R.id.btn_login:
                Intent intent = LoginActivity.createIntent(getActivity());
                startActivity(intent);
                break;

            case R.id.btn_okta_login:
                startActivity(new Intent(getActivity(), PlainActivity.class));
                break;
        }
    }

    @Override
    public void onApiResult(Object response, String error) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
