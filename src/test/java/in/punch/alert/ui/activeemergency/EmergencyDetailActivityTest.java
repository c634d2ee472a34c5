/*
 * Drives EmergencyDetailActivity with Robolectric against the emergency set up in the base class,
 * and checks the screen against the server's stream through stream and entryWith. open builds the
 * screen from the feed-derived intent and waits until the stream list shows text. Most tests then
 * act through the message field and send button, polling with idleUntil until both the server and
 * the list agree. The offline test keeps the activity controller so the screen can be destroyed
 * and opened again, and it toggles the shadow connectivity state with setNetwork. Other tests
 * cover the status picker round trip and a tip push that arrives while the screen is open.
 */
package in.punch.alert.ui.activeemergency;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.TestSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.service.pushnotifications.FirebaseMessageReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The emergency screen, opened from the home feed: its header, the stream from the server merged
 * with what is stored on the device, and notes posted to it, also without a network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class EmergencyDetailActivityTest extends ActiveEmergencyTestBase {

    /**
     * User id passed to the feed and stream queries.
     */
    private static final String ME = "1001";

    /**
     * Replaced by each call to open; kept so a test can take the current screen through pause,
     * stop and destroy before opening another.
     */
    private ActivityController<EmergencyDetailActivity> controller;

    private EmergencyDetailActivity open() throws Exception {
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(EmergencyDetailActivity.class, detailIntent(ME)).setup();
        EmergencyDetailActivity screen = controller.get();
        // The stream loads asynchronously, so tests start only once at least one row shows visible
        // text.
        idleUntil(() -> streamTexts(screen).size() > 0);
        return screen;
    }

    private static java.util.List<String> streamTexts(EmergencyDetailActivity screen) {
        return rowTexts((RecyclerView) screen.findViewById(R.id.rv_emergency_stream));
    }

    private static void send(EmergencyDetailActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_emergency_message)).setText(text);
        screen.findViewById(R.id.tv_send).performClick();
    }

    private JsonObject noteOnServer(String text) throws Exception {
        // Matches the note by its exact Line1 text; null while the server has no such entry.
        return entryWith(stream(ME), "Line1", text);
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When turning off, the shadow gets no active network; when turning on, the network
        // captured on the first call is restored.
        NetworkInfo info = on ? ConnectivityManagerHolder.network : null;
        // The first call, in either direction, captures the default active network before anything
        // replaces it, so a later setNetwork(true) has something to restore.
        if (ConnectivityManagerHolder.network == null) ConnectivityManagerHolder.network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? ConnectivityManagerHolder.network : info);
    }

    private static class ConnectivityManagerHolder {
        static NetworkInfo network;
    }

    @Test
    public void showsTheHeaderAndTheServersStreamAndPostsATextNote() throws Exception {
        EmergencyDetailActivity screen = open();

        assertEquals("Fire", ((TextView) screen.findViewById(R.id.tv_emergency_name)).getText().toString());
        assertEquals("Riverside High School", ((TextView) screen.findViewById(R.id.tv_org_name)).getText().toString());
        // The stream list, as a string, is the failure message, so a failure shows what was there
        // instead.
        assertTrue(streamTexts(screen).toString(), anyContains(streamTexts(screen), "Emergency reported at Room 12"));
        assertTrue(anyContains(streamTexts(screen), "Smoke in the hallway"));

        send(screen, "Hallway B is clear");
        // Waits for both sides, since the server entry and the list row can appear at different
        // times.
        idleUntil(() -> {
            try {
                return noteOnServer("Hallway B is clear") != null && anyContains(streamTexts(screen), "Hallway B is clear");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        JsonObject note = noteOnServer("Hallway B is clear");
        assertNotNull(note);
        // What holds the entry type; a plain text note carries this label.
        assertEquals("User Submitted Content - Text Message", note.get("What").getAsString());
        assertTrue(anyContains(streamTexts(screen), "Hallway B is clear"));
        // The message field is empty again after a successful send.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_emergency_message)).getText().toString());
    }

    @Test
    public void anEmptyNoteIsNotSent() throws Exception {
        EmergencyDetailActivity screen = open();
        int rows = ((RecyclerView) screen.findViewById(R.id.rv_emergency_stream)).getAdapter().getItemCount();
        int onServer = stream(ME).size();

        // Whitespace only, so the note counts as empty.
        send(screen, "   ");
        // Both counts are taken again after settle and must be unchanged, on the screen and on the
        // server.
        settle();

        assertEquals(rows, ((RecyclerView) screen.findViewById(R.id.rv_emergency_stream)).getAdapter().getItemCount());
        assertEquals(onServer, stream(ME).size());
    }

    @Test
    public void aNoteWrittenWithoutNetworkIsKeptAndSentWhenTheScreenOpensAgain() throws Exception {
        EmergencyDetailActivity screen = open();
        // The screen is already open and loaded when the network goes off, so only the send
        // happens offline.
        setNetwork(false);

        send(screen, "Written in the basement");
        settle();

        assertTrue(anyContains(streamTexts(screen), "Written in the basement"));
        // While offline, the note shows in the list with a pending marker, and the server has no
        // copy.
        assertTrue(anyContains(streamTexts(screen), "Submitting..."));
        assertNull(noteOnServer("Written in the basement"));

        // The first screen is destroyed before the network returns, so the pending note can only
        // be sent by the newly opened screen.
        controller.pause().stop().destroy();
        setNetwork(true);
        EmergencyDetailActivity again = open();
        // Waits until the note is on the server and shown in the list, and no row still says it is
        // submitting.
        idleUntil(() -> {
            try {
                return noteOnServer("Written in the basement") != null && anyContains(streamTexts(again), "Written in the basement")
                        && !anyContains(streamTexts(again), "Submitting...");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertNotNull(noteOnServer("Written in the basement"));
        // The failure message includes both the list and the server stream.
        assertTrue(streamTexts(again) + " / " + stream(ME), anyContains(streamTexts(again), "Written in the basement"));
        assertFalse(anyContains(streamTexts(again), "Submitting..."));

        // A third opening checks that the note stored on the device is not sent again once the
        // server has it.
        controller.pause().stop().destroy();
        open();
        settle();
        assertEquals("a note the server took is not sent again", 1, countCopies());
    }

    private int countCopies() throws Exception {
        int copies = 0;
        for (com.google.gson.JsonElement e : stream(ME)) {
            // Counts entries by exact Line1 text, so one copy means the note was stored once.
            if ("Written in the basement".equals(e.getAsJsonObject().get("Line1").getAsString())) copies++;
        }
        return copies;
    }

    @Test
    public void settingMyStatusShowsItOnTheScreen() throws Exception {
        EmergencyDetailActivity screen = open();
        // Before any status is chosen, the header shows the prompt string.
        assertEquals(screen.getString(R.string.status_please_set), ((TextView) screen.findViewById(R.id.tv_user_status)).getText().toString());

        screen.findViewById(R.id.ll_user_status).performClick();
        // Clicking the status area starts StatusActivity for a result; the test takes that intent
        // from the shadow and builds the status screen from it.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(StatusActivity.class.getName(), asked.getComponent().getClassName());
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class, asked).setup().get();
        status.findViewById(R.id.rl_status_not_ok).performClick();
        // Choosing not OK leads the status screen to show a success toast and finish, which the
        // test waits for.
        idleUntil(status::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        assertEquals(status.getString(R.string.status_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass the result between two separately built activities, so the
        // test delivers it to the detail screen by hand, with the intent the screen asked with.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        String notOk = screen.getString(R.string.status_not_ok);
        // The header changes only after the result arrives, so it is polled rather than read once.
        idleUntil(() -> notOk.equals(((TextView) screen.findViewById(R.id.tv_user_status)).getText().toString()));
        assertEquals(notOk, ((TextView) screen.findViewById(R.id.tv_user_status)).getText().toString());
    }

    @Test
    public void aTipPushWhileTheEmergencyIsOpenShowsItsDialogAndItsNotification() throws Exception {
        EmergencyDetailActivity screen = open();
        // The push provider is set before the message arrives.
        SessionManager.getInstance().setPnProvider("PushWoosh");
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);

        // A messaging event with tip extras is started on the messaging service, as a push would
        // arrive; startCommand gets flags 0 and start id 1.
        Robolectric.buildService(FirebaseMessageReciever.class, new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("noteType", "Org-Tip2").putExtra("TID", "4001").putExtra("title", "New tip")
                .putExtra("alert", "Road hazard")).create().startCommand(0, 1);

        // Waits for exactly one notification and a dialog; the dialog's title must be the push
        // title.
        idleUntil(() -> shadowOf(notifications).size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("New tip", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
