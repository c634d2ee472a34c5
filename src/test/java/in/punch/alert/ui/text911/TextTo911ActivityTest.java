/*
 * Builds TextTo911Activity with the extras a report screen passes, presses the report button, and
 * checks which screen that starts. Inside a text-911 area it starts an SMS compose intent to 911
 * that carries the message. Outside one it starts NotInText911GeofenceActivity, whose own button
 * opens the dialer on 911 and closes that screen. The name and phone number that setUp puts into
 * the session reappear in the expected message text.
 */
package in.punch.alert.ui.text911;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.app.PunchAlertApplication;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Text 911, opened as the report screen opens it (address, position, inside a text-911 area or not).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class TextTo911ActivityTest {

    @Before
    public void setUp() {
        // Pins the default locale so that locale-dependent formatting in the message, such as the
        // latitude 30.250000, stays the same on every machine.
        Locale.setDefault(Locale.US);
        // Clears stored session data first, so that a value left by an earlier test cannot leak
        // into the message.
        SessionManager.getInstance().clearData2();
        SessionManager.getInstance().setFullName("Test", "User");
        SessionManager.getInstance().setPhoneNumber("15125550100");
    }

    /**
     * inFence selects which path the report button takes. setup() runs the activity through
     * create, start and resume before it is returned.
     */
    private TextTo911Activity open(boolean inFence) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextTo911Activity.class)
                .putExtra("geocodedAddress", "12 Main St, Austin")
                .putExtra("latitude", 30.25)
                .putExtra("longitude", -97.75)
                .putExtra("in_fence", inFence);
        // The activity's own intent carries the address, both coordinates and the fence flag, as
        // it would when opened from a report screen.
        return Robolectric.buildActivity(TextTo911Activity.class, intent).setup().get();
    }

    @Test
    public void reportOpensTheSmsAppTo911WithNamePhoneAndAddress() {
        TextTo911Activity activity = open(true);
        RecyclerView types = activity.findViewById(R.id.rv_text_to_911);
        // Forcing a measure and layout at a fixed 480x800 size makes the list bind its rows.
        // Without it, getChildAt(2), the third emergency type, would have no view to check.
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 800);
        ((RadioButton) types.getChildAt(2).findViewById(R.id.rb_text_911_selection)).setChecked(true);
        // The text is read after the third row is checked and before the click. The assertions
        // expect it to begin with "Medical", so checking a type writes into the message field.
        String message = ((EditText) activity.findViewById(R.id.et_text_to_911)).getText().toString();

        activity.findViewById(R.id.bt_report_emergency_report).performClick();

        // Expects the name from setUp ("Test User"), the geocodedAddress extra and the phone
        // number 15125550100, in that order.
        assertTrue(message, message.startsWith("Medical My name is Test User and I'm currently located at 12 Main St, Austin. My number is 15125550100."));
        assertTrue(message, message.contains("Lat: 30.250000"));
        // Takes the intent the click started, which is the SMS compose screen.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:911", sms.getDataString());
        // The SMS body must equal the field's text exactly as it stood before the click.
        assertEquals(message, sms.getStringExtra("sms_body"));
    }

    @Test
    public void outsideATextTo911AreaTheFailureScreenOffersACall() {
        // Opening with inFence false takes the failure path.
        TextTo911Activity activity = open(false);

        activity.findViewById(R.id.bt_report_emergency_report).performClick();

        Intent failure = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotInText911GeofenceActivity.class.getName(), failure.getComponent().getClassName());
        // Building the failure screen from the very intent that was started gives it the same
        // extras that the report screen passed on.
        NotInText911GeofenceActivity screen = Robolectric.buildActivity(NotInText911GeofenceActivity.class, failure).setup().get();
        screen.findViewById(R.id.bt_report_emergency_report).performClick();
        // Runs the work the click posted to the main thread before the dial intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:911", dial.getDataString());
        // After starting the dialer, the failure screen finishes itself.
        assertTrue(screen.isFinishing());
    }
}
