/*
 * Feeds FCM data messages to FirebaseMessageReciever by starting it through Robolectric with the
 * messaging-event action, with the message fields as intent extras. The results are read from the
 * NotificationManager shadow and from the PunchNotificationBus stream. setUp resets the test
 * session and subscribes to the bus, collecting each published model, and tearDown unsubscribes.
 * The push provider stored in SessionManager decides whether the receiver acts: the "PushWoosh"
 * tests see notifications and the "OneSignal" test sees none.
 */
package in.punch.alert.service.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import in.punch.alert.TestSession;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.ui.home.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Subscription;

/**
 * An FCM data message (its noteType) shows on the channel of its sound and opens the home
 * screen on its item; the app makes its channels when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageRecieverTest {

    private Application app;
    private NotificationManager notifications;
    /**
     * Models in the order they were published, which the tests index by position.
     */
    private final List<PunchNotificationModel> published = new ArrayList<>();
    private Subscription subscription;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        TestSession.reset();
        // The subscription is made before any delivery, so the first publication lands at index 0.
        subscription = PunchNotificationBus.getInstance().getNotificationStream().subscribe(published::add);
    }

    @After
    public void tearDown() {
        // Without unsubscribing, the bus would keep feeding a list from a finished test.
        subscription.unsubscribe();
    }

    private void deliver(Intent push) {
        // Sets the messaging-event action so the service takes the extras as a data message.
        Robolectric.buildService(FirebaseMessageReciever.class, push.setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT))
                .create().startCommand(0, 1);
    }

    @Test
    public void theAppsChannelsExist() {
        // Each pair is a channel id and its expected name, for example "2003" and "Emergency
        // Declaration". No push is sent here, so the channels must already exist once the app has
        // started.
        String[][] channels = {{"2000", "General Alert Type 1"}, {"2001", "General Alert Type 2"}, {"2002", "Emergency Resolution"},
                {"2003", "Emergency Declaration"}, {"2004", "Emergency Updates"}, {"2005", "General Alert Type 3"}};
        for (String[] channel : channels) {
            assertNotNull(channel[0], notifications.getNotificationChannel(channel[0]));
            assertEquals(channel[1], notifications.getNotificationChannel(channel[0]).getName().toString());
        }
    }

    @Test
    public void anEmergencyPushShowsOnItsChannelAndOpensHomeOnTheEmergency() {
        SessionManager.getInstance().setPnProvider("PushWoosh");

        // A "punchin" note with the declared-emergency sound should land on channel 2003, publish
        // EMERGENCYDECLARED and carry EID 3001 into the intent's emergency_id.
        deliver(new Intent().putExtra("noteType", "punchin").putExtra("EID", "3001").putExtra("title", "Fire at Riverside")
                .putExtra("alert", "Leave the building").putExtra("sound", "punch_emergency_declared.wav"));

        TestSession.idleUntil(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("2003", shown.getChannelId());
        assertEquals("Fire at Riverside", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Leave the building", shown.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's PendingIntent shows which activity opens and with
        // which extras.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3001", open.getStringExtra("emergency_id"));
        assertEquals(PunchNotificationModel.PunchNotificationTypes.EMERGENCYDECLARED, published.get(0).getPunchNotificationTypes());
    }

    @Test
    public void anEmergencyPushWithoutPolicyAccessPutsTheRingerBackAndLeavesTheFilter() {
        SessionManager.getInstance().setPnProvider("PushWoosh");
        AudioManager audio = app.getSystemService(AudioManager.class);
        // A silent ringer with policy access denied, and the current interruption filter recorded
        // for comparison afterwards.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        int filter = notifications.getCurrentInterruptionFilter();

        deliver(new Intent().putExtra("noteType", "punchin").putExtra("EID", "3002").putExtra("title", "Fire"));
        TestSession.idleUntil(() -> shadowOf(notifications).size() == 1);
        // While the alert is up the ringer is normal, and two seconds of main-looper time later it
        // is back to silent, with the filter unchanged.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(filter, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void aTipPushOpensTheTipAndAnUnknownKindIsAGeneralReminder() {
        SessionManager.getInstance().setPnProvider("PushWoosh");

        deliver(new Intent().putExtra("noteType", "Org-Tip2").putExtra("TID", "4001").putExtra("title", "New tip")
                .putExtra("alert", "Road hazard").putExtra("sound", "alert1.m4a"));
        TestSession.idleUntil(() -> shadowOf(notifications).size() == 1);
        // The notification id is the TID, 4001, and a push with sound alert1.m4a lands on channel
        // 2000.
        Notification tip = shadowOf(notifications).getNotification(4001);
        assertEquals("2000", tip.getChannelId());
        assertEquals("4001", shadowOf(tip.contentIntent).getSavedIntent().getStringExtra("tip_id"));

        // An unrecognised kind with no sound is published second as GENERICREMINDER and posted
        // under id 2432.
        deliver(new Intent().putExtra("noteType", "survey").putExtra("title", "Reminder").putExtra("alert", "Check in"));
        TestSession.idleUntil(() -> shadowOf(notifications).size() == 2);
        assertEquals(PunchNotificationModel.PunchNotificationTypes.GENERICREMINDER, published.get(1).getPunchNotificationTypes());
        assertEquals("Reminder", shadowOf(notifications).getNotification(2432).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void withAnotherPushProviderFirebaseMessagesAreLeftAlone() throws Exception {
        SessionManager.getInstance().setPnProvider("OneSignal");

        deliver(new Intent().putExtra("noteType", "punchin").putExtra("EID", "3001").putExtra("title", "Fire"));
        // With nothing expected to happen there is no condition to poll, so a fixed pause and an
        // idle come before the assertions.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(notifications).size());
        assertTrue(published.isEmpty());
    }
}
