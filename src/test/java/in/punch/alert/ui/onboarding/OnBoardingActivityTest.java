/*
 * Walks OnBoardingActivity's three ViewPager pages by tapping each page's footer, checking the
 * current item, the hero title and the footer label on the way, and that only the last tap
 * finishes the activity. Each page's fragment is found by the android:switcher tag that
 * FragmentPagerAdapter gives it, built from the pager id and the page index.
 */
package in.punch.alert.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Onboarding as the home screen starts it: three pages, NEXT on the first two, FINISH on the last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class OnBoardingActivityTest {

    @Test
    public void threePagesLeadToFinish() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class,
                OnBoardingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_onboarding);
        assertEquals(3, pager.getAdapter().getCount());

        String[] titles = {"Report emergencies", "Stay informed", "Help each other"};
        for (int page = 0; page < 3; page++) {
            // Idling the main looper lets the page change from the previous footer tap settle
            // before the new page's fragment is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            View shown = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_onboarding + ":" + page).getView();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(titles[page], ((TextView) shown.findViewById(R.id.tv_onboarding_hero_title)).getText().toString());
            TextView footer = shown.findViewById(R.id.tv_onboarding_footer);
            // Pages 0 and 1 show the literal NEXT; page 2 shows the action_finish_uppercase
            // string.
            assertEquals(page < 2 ? "NEXT" : activity.getString(R.string.action_finish_uppercase), footer.getText().toString());
            // Checked before every tap, so a footer that finishes the activity on page 0 or 1
            // fails the loop.
            assertFalse(activity.isFinishing());
            footer.performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
