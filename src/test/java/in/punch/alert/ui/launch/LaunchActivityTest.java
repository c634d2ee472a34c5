/*
 * Checks the landing screen. Its pager holds three walkthrough pages, and the first page's text is
 * checked. A do-not-disturb access dialog appears, and its positive button opens the notification
 * policy access settings. The sign-up button and two login buttons each start their own screen.
 * Every click is checked by taking the next recorded intent from the activity's shadow, so the
 * checks must consume intents in the order the clicks made them.
 */
package in.punch.alert.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.ui.login.LoginActivity;
import in.punch.alert.ui.login.PlainActivity;
import in.punch.alert.ui.signup.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class LaunchActivityTest {

    @Test
    public void landingShowsThreeWalkthroughPagesAndOpensEachAccountScreen() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)).setup().get();
        // Pages are laid out asynchronously, so the test waits until the pager has built at least
        // one page view before getChildAt(0) is read.
        TestSession.idleUntil(() -> ((ViewPager) activity.findViewById(R.id.view_pager)).getChildCount() > 0);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The adapter reports three pages even if the pager has built fewer page views so far;
        // only the first page's text is read.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Stay safe and connected in any city",
                ((TextView) pager.getChildAt(0).findViewById(R.id.tv_walkthrough)).getText().toString());

        // Without do-not-disturb access the landing asks for it first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dnd_access_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; idling the main looper lets its click handler
        // run before the started intent is read.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity screen = shadowOf(activity);
        // The settings screen is requested by action, not by component, so only the action is
        // compared.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, screen.getNextStartedActivity().getAction());

        // getNextStartedActivity removes the intent it returns, so each later read sees the intent
        // from the following click.
        activity.findViewById(R.id.btn_signup).performClick();
        assertEquals(SignUpActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // The remaining login button is expected to open PlainActivity.
        activity.findViewById(R.id.btn_okta_login).performClick();
        assertEquals(PlainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }
}
