/*
 * Shows a three-page onboarding pager with a circle indicator. It also acts as the
 * OnBoardingListener that each page fragment casts its activity to. A Next tap advances the pager
 * by one page, and Finish or close ends the activity.
 */
package in.punch.alert.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;

import me.relex.circleindicator.CircleIndicator;

public class OnBoardingActivity extends BaseActivity implements OnBoardingListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, OnBoardingActivity.class);
    }
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private OnBoardingPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        // The views must be looked up before setupPager, which sets the adapter on the pager and
        // then attaches the indicator to it.
        bindViews();
        setupPager();


    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_onboarding);
        indicator = (CircleIndicator) findViewById(R.id.ci_circle_indicator);
    }

    private void setupPager() {
        pagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onNext() {
        // Only pages built with a Next footer call this, so the index stays within the pager's
        // three pages.
        int nextIndex = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(nextIndex);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void handleEvent(Object data, String tag) {

    }
}
