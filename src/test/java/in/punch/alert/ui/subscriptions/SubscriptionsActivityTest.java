/*
 * Opens the 911+ hub as a subscriber and follows each of its entries in Robolectric. setUp signs
 * in, marks the account with 911+, and builds the hub. Each test clicks one entry and builds the
 * screen it starts from the started intent. It then checks that screen against what the server
 * holds for the account.
 */
package in.punch.alert.ui.subscriptions;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.punch.alert.R;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.datamodels.EmergencyContactsDataModel;
import in.punch.alert.ui.SignedInSession;
import in.punch.alert.ui.call911plus.Call911Activity;
import in.punch.alert.ui.emeregencycontacts.AddEmergencyContactsActivity;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The 911+ hub of a subscriber: manage subscription, emergency contacts, how to call 911+.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class SubscriptionsActivityTest {

    @Rule
    public SignedInSession session = new SignedInSession();

    private SubscriptionsActivity hub;

    @Before
    public void setUp() throws Exception {
        // Runs before the hub is built, because the hub is created here once and shared by the
        // test that follows.
        session.signIn("test@punch.example", "Test1234!").with911Plus();
        hub = Robolectric.buildActivity(SubscriptionsActivity.class,
                SubscriptionsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void manageSubscriptionShowsTheValidityTheServerGave() throws Exception {
        // Reads the expiry date from the user record the session holds; the screen is expected to
        // show only its second space-separated part after "Valid until".
        String expiry = session.user().getAsJsonArray().get(0).getAsJsonObject().get("ExpiryDate911Plus").getAsString();

        hub.findViewById(R.id.tv_manage_subscription).performClick();
        ManageSubscriptionsActivity manage = Robolectric.buildActivity(ManageSubscriptionsActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();

        assertEquals("Valid until " + expiry.split(" ")[1],
                ((TextView) manage.findViewById(R.id.tv_911_validity)).getText().toString());
        manage.findViewById(R.id.bt_plus911_manage_sub_store).performClick();
        // The store button opens the app's market page by its package id.
        assertEquals("market://details?id=in.punch.alert", shadowOf(manage).getNextStartedActivity().getDataString());
    }

    @Test
    public void emergencyContactsOpenWithTheContactsTheServerHolds() throws Exception {
        hub.findViewById(R.id.tv_emergency_contacts).performClick();
        // With no contacts on the server, the add screen opens without the contact extra.
        Intent none = waitForStart();
        assertEquals(AddEmergencyContactsActivity.class.getName(), none.getComponent().getClassName());
        assertNull(none.getParcelableArrayExtra("key_emergency_contact_add"));

        // After a contact is added on the server, the same click passes it along, and its number
        // arrives without the leading plus sign.
        session.withEmergencyContact("Ann Lee", "+15125550177");
        hub.findViewById(R.id.tv_emergency_contacts).performClick();
        Parcelable[] held = waitForStart().getParcelableArrayExtra("key_emergency_contact_add");

        assertNotNull(held);
        assertEquals(1, held.length);
        assertEquals("Ann Lee", ((EmergencyContactsDataModel) held[0]).getContactName());
        assertEquals("15125550177", ((EmergencyContactsDataModel) held[0]).getContactNumber());
    }

    @Test
    public void howToCall911EndsInAConnectedPracticeCall() throws Exception {
        hub.findViewById(R.id.rl_how_to_911).performClick();
        HowToCall911Activity howTo = Robolectric.buildActivity(HowToCall911Activity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        Button next = howTo.findViewById(R.id.btn_next);
        next.performClick();
        next.performClick();
        // Runs the main looper's queued work so the button text has changed before it is read;
        // after two steps it offers the practice call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(howTo.getString(R.string.plus911_start_practice_call), next.getText().toString());
        next.performClick();

        Intent practice = shadowOf(howTo).getNextStartedActivity();
        // The practice call screen is built from the intent the third click started. It shows the
        // practice title, its timer becomes visible, and it stays open.
        Call911Activity call = Robolectric.buildActivity(Call911Activity.class, practice).setup().get();
        View timer = call.findViewById(R.id.tv_calling_911);
        idleUntil(() -> timer.getVisibility() == View.VISIBLE);
        assertEquals("911+ practice call", ((TextView) call.findViewById(R.id.tv_call_911)).getText().toString());
        assertFalse(call.isFinishing());
    }

    private Intent waitForStart() throws InterruptedException {
        // A one-element array because the lambda can only write into an effectively final holder.
        // getNextStartedActivity removes the intent, so the value from the call that found it must
        // be kept.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(hub).getNextStartedActivity()) != null);
        return started[0];
    }
}
