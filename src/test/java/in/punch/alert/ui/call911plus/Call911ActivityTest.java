/*
 * Drives Call911Activity under Robolectric in three cases: a connected call with a known location,
 * a call with no location, and a call by a user with no 911+ account. Each test signs in through
 * the rule before building the activity, and with911Plus() decides whether the call can connect.
 * The tests then idle until the call timer or an error dialog appears. Only after that do they
 * check views, speaker state, the summary dialog and any started intent.
 */
package in.punch.alert.ui.call911plus;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import in.punch.alert.R;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.ui.SignedInSession;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A 911+ call as the report screen starts it, placed through the SIP phone with the account
 * the 911+ upgrade stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class Call911ActivityTest {

    /**
     * Starts each test signed out; every test calls signIn on it before the activity is built.
     */
    @Rule
    public SignedInSession session = new SignedInSession();

    private Call911Activity start() {
        // The address string given here is what the connected-call test expects back in the user
        // location view.
        Intent intent = Call911Activity.createLocationIntent(RuntimeEnvironment.getApplication(), "911",
                new LatLng(30.25, -97.75), "12 Main St, Austin");
        // setup() runs create, start and resume, so the call attempt has begun by the time the
        // activity is returned.
        return Robolectric.buildActivity(Call911Activity.class, intent).setup().get();
    }

    @Test
    public void callConnectsWithTimerAndSpeakerAndEndsWithASummary() throws Exception {
        session.signIn("test@punch.example", "Test1234!").with911Plus();
        Call911Activity activity = start();
        View timer = activity.findViewById(R.id.tv_calling_911);
        // The timer only becomes visible once the call has connected, which happens after the
        // activity is built, so the test polls for it.
        idleUntil(() -> timer.getVisibility() == View.VISIBLE);

        assertEquals("Test User", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("12 Main St, Austin", ((TextView) activity.findViewById(R.id.tv_user_location)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.call_progress_bar).getVisibility());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The call starts on speaker, and one tap on the speaker icon turns it off.
        assertTrue(audio.isSpeakerphoneOn());
        activity.findViewById(R.id.iv_speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());

        activity.findViewById(R.id.iv_end_call).performClick();
        // Ending the call posts work to the main looper, and the summary dialog only exists once
        // that work has run.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary.isShowing());
        String calledAt = ((TextView) summary.findViewById(R.id.tv_call_time)).getText().toString();
        assertTrue(calledAt, calledAt.startsWith("Called at "));
        String duration = ((TextView) summary.findViewById(R.id.tv_call_duration)).getText().toString();
        // Both fields must be two digits: "00 min 05 sec" passes, "0 min 5 sec" fails.
        assertTrue(duration, duration.matches("\\d\\d min \\d\\d sec"));
        summary.findViewById(R.id.button_ok).performClick();
        // Confirming the summary closes the call screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutALocationTheCallGoesOutAndTheAddressIsUnknown() throws Exception {
        session.signIn("test@punch.example", "Test1234!").with911Plus();
        // createIntent with a null location, instead of createLocationIntent, so no coordinate or
        // address reaches the screen.
        Call911Activity activity = Robolectric.buildActivity(Call911Activity.class,
                Call911Activity.createIntent(RuntimeEnvironment.getApplication(), "911", null)).setup().get();
        View timer = activity.findViewById(R.id.tv_calling_911);
        idleUntil(() -> timer.getVisibility() == View.VISIBLE);

        // With no location the call still connects (the timer wait above passed), but the address
        // reads "Invalid location" and the bad-connection banner shows.
        assertEquals("Invalid location", ((TextView) activity.findViewById(R.id.tv_user_location)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bad_connection).getVisibility());
    }

    @Test
    public void withoutA911PlusAccountTheCallFailsAndOffersTheDialer() throws Exception {
        Locale.setDefault(Locale.US);
        // Signed in without with911Plus(), so there is no stored SIP account to place the call
        // with.
        session.signIn("test@punch.example", "Test1234!");
        Call911Activity activity = start();
        // No timer will appear here, so the wait is for the error dialog instead.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.call911plus_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_calling_911).getVisibility());
        // The positive button hands over to the system dialer for the same number passed to the
        // activity ("911" becomes "tel:911") and then finishes the call screen.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:911", dial.getDataString());
        assertTrue(activity.isFinishing());
    }
}
