/*
 * Runs a three-page walkthrough in a ViewPager with a circle indicator, Back and Next buttons and
 * a close icon. The pager adapter supplies one fragment per page. Each page change reaches
 * onPageSelected, which stores the index in currentPage and rewrites the bottom text, the extra
 * hint, Back visibility and the Next label. Button clicks read currentPage to move one page at a
 * time. Next on the last page opens the call screen only when a network is available.
 */
package in.punch.alert.ui.subscriptions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import in.punch.alert.R;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.call911plus.Call911Activity;
import in.punch.alert.util.ConnectivityChecker;
import in.punch.alert.util.UiHelper;

import me.relex.circleindicator.CircleIndicator;

public class HowToCall911Activity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Index of the selected page, 0 to 2. It starts at 0 to match the pager's first item and is
     * updated only in onPageSelected, so onClick depends on that listener being registered.
     */
    private int currentPage = 0;
    private TextView mostCasesText;
    private Button backButton, nextButton;
    private TextView bottomText;

    /**
     * Builds the explicit intent callers use to open this screen; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HowToCall911Activity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_call_911);
        // setContentView must run first because initViews looks up every view by id in this
        // layout.
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_cross).setOnClickListener(this);
        CircleIndicator indicator = findViewById(R.id.ci_circle_indicator);
        viewPager = findViewById(R.id.vp_how_to_call_911);
        bottomText = findViewById(R.id.tv_how_to_plus_911_bottom_text);
        mostCasesText = findViewById(R.id.tv_most_cases);
        backButton = findViewById(R.id.btn_back);
        nextButton = findViewById(R.id.btn_next);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        setupViewPager(viewPager, indicator);
    }

    private void setupViewPager(ViewPager viewPager, CircleIndicator indicator) {
        viewPager.setAdapter(new HowToCall911PagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
        // Without this listener currentPage would stay 0, and Back and Next would always act as if
        // on the first page.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onApiResponse(Object response, String requestTag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cross:
                finish();
                break;
            case R.id.btn_back:
                // On page 0 no case matches, so Back does nothing; onPageSelected also hides Back
                // there.
                switch (currentPage) {
                    case 1:
                        viewPager.setCurrentItem(0);
                        break;
                    case 2:
                        viewPager.setCurrentItem(1);
                        break;
                }
                break;
            case R.id.btn_next:
                switch (currentPage) {
                    case 0:
                        viewPager.setCurrentItem(1);
                        break;
                    case 1:
                        viewPager.setCurrentItem(2);
                        break;
                    case 2:
                        // On the last page, Next starts the call screen with the fixed string
                        // "977" and a null second argument, but only when a network is available;
                        // otherwise the user stays on this page.
                        if (new ConnectivityChecker(this).isNetworkAvailable()) {
                            startActivity(Call911Activity.createIntent(this, "977", null));
                        } else {
                            UiHelper.showBottomToast(this, "No active internet connection, Please check your internet connection and try again", true);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //not in use
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        // Only page 1 shows the most-cases hint. INVISIBLE, unlike GONE, keeps Back's space in the
        // layout on page 0. Only page 2 relabels Next, which matches the onClick branch that
        // starts the call.
        switch (position) {
            case 0:
                bottomText.setText(getString(R.string.plus911_press_emergency));
                mostCasesText.setVisibility(View.GONE);
                backButton.setVisibility(View.INVISIBLE);
                nextButton.setText(getString(R.string.plus911_next));
                break;
            case 1:
                bottomText.setText(getString(R.string.plus911_report_911));
                mostCasesText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.plus911_next));
                break;
            case 2:
                bottomText.setText(getString(R.string.plus911_begin_call));
                mostCasesText.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.plus911_start_practice_call));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //not in use
    }
}
