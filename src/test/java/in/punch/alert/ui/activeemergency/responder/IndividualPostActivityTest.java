/*
 * Opens a single stream post the way the emergency screen does and checks the "who can see" line,
 * the share sheet and audio playback. The screen receives the entry converted from server JSON,
 * the emergency header and the viewer's responder flag. Each sharing test first posts a note and
 * releases roles through the server API, then opens the screen on that note as found by samsNote.
 * Sharing goes through ShareUpdateBottomSheet, which is found by polling the fragment manager
 * after the row's more-options icon is pressed. A successful share finishes the screen, and the
 * entry is then read again to check the server's copy. The last test builds its own controller so
 * that it can drive pause, stop and destroy.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.TestSession.settle;
import static in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase.entryWith;
import static in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.api.v3.models.response.ResponderChatMessagesResponse;
import in.punch.alert.util.AppConstants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * One post of the stream, opened as the emergency screen opens it: who can see it, and sharing
 * it with more roles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class IndividualPostActivityTest extends ResponderTestBase {

    /**
     * Every call reads the stream again as RITA, so the entry returned reflects any share made
     * since the last call. The note is matched on its Line1 text.
     */
    private JsonObject samsNote() throws Exception {
        return entryWith(stream(ritaToken, RITA), "Line1", "Smoke in the east hall");
    }

    /**
     * The stream entry and the header are converted with Gson into the model classes the screen
     * reads from its extras. The header is fetched live, so role releases made earlier in the test
     * are included. is_responder decides whether the share action is shown, as the non-responder
     * test checks.
     */
    private IndividualPostActivity open(JsonObject entry, boolean responder) throws Exception {
        Gson gson = new Gson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndividualPostActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra("stream_entry", gson.fromJson(entry, EmergencyStreamEntry.class));
        intent.putExtra(AppConstants.REPORTED_BY_KEY, "Sam Student");
        intent.putExtra("reported_by_role", "UL3");
        intent.putExtra("key_reported_id", SAM);
        intent.putExtra("user_role", "Nurse");
        intent.putExtra("header", gson.fromJson(call("GET", "org/103/emergency/" + emergencyId + "/info", ritaToken, null)
                .getAsJsonArray().get(0), GetEmergencyHeaderResponse.class));
        intent.putExtra("is_responder", responder);
        return start(IndividualPostActivity.class, intent);
    }

    /**
     * Only the first row of the list is used, and in these tests that row is the opened post. The
     * loop polls because the sheet is added after the click and has no view until it is created; a
     * sheet without a view is skipped until a later pass.
     */
    private static View shareSheet(IndividualPostActivity post) throws Exception {
        View row = ((RecyclerView) post.findViewById(R.id.rv_individual_post)).getChildAt(0);
        row.findViewById(R.id.iv_more_options).performClick();
        Fragment[] sheet = new Fragment[1];
        idleUntil(() -> {
            for (Fragment f : post.getSupportFragmentManager().getFragments()) {
                if (f instanceof ShareUpdateBottomSheet && f.getView() != null) sheet[0] = f;
            }
            return sheet[0] != null;
        });
        return sheet[0].getView();
    }

    @Test
    public void sharesThePostWithTheRolePickedAndShowsWhoCanSeeIt() throws Exception {
        // The reporter posts the note, then the responder releases UL5 through the server before
        // the screen opens.
        call("POST", "org/103/emergency/note", samToken, "{\"oNote\":{\"EmergencyID\":\"" + emergencyId + "\",\"Notes\":\"Smoke in the east hall\"}}");
        call("PUT", "org/103/emergency/notify", ritaToken, "{\"oRelease\":{\"EmergencyID\":\"" + emergencyId + "\",\"UL5\":\"1\"}}");
        IndividualPostActivity post = open(samsNote(), true);
        // The line lists the roles that can already see the post, with the reporter last.
        assertEquals("Director, Security, Nurse, Staff, User who reported this emergency",
                text(post.getWindow().getDecorView(), R.id.tv_who_can_see_detail));
        assertTrue(texts(post.findViewById(R.id.rv_individual_post)).contains("Smoke in the east hall"));

        View sheet = shareSheet(post);
        // The reporter and UL3 already appear in the visibility line, and their rows are hidden on
        // the sheet. The UL5 row is labelled "Public" and is the one picked.
        assertEquals(View.GONE, sheet.findViewById(R.id.rl_reported_by).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.rl_ul3).getVisibility());
        assertEquals("Public", text(sheet, R.id.tv_ul5));
        ((CheckBox) sheet.findViewById(R.id.cb_notify_ul5)).setChecked(true);
        sheet.findViewById(R.id.tv_send_update_button).performClick();
        // The screen finishes only after the share request, so waiting on isFinishing comes before
        // reading the server.
        idleUntil(post::isFinishing);

        assertEquals(745, shadowOf(post).getResultCode());
        JsonObject shared = samsNote();
        assertEquals("1", shared.get("Shared").getAsString());
        // endsWith rather than equals lets SharedWith carry entries before UL5.
        assertTrue(shared.get("SharedWith").getAsString().endsWith("UL5"));
        // Reopening with the entry as read again checks that "Public" now appears in the
        // visibility line.
        IndividualPostActivity again = open(shared, true);
        assertEquals("Director, Security, Nurse, Staff, Public, User who reported this emergency",
                text(again.getWindow().getDecorView(), R.id.tv_who_can_see_detail));
        // the stream's row: who shared it, when and with whom, then Sam's note, with no footer
        List<String> row = texts(again.findViewById(R.id.rv_individual_post));
        // Indices 2, 3 and 6 are not asserted. Index 7 must be the note text itself.
        assertEquals(Arrays.asList("Rita Responder", "Director"), row.subList(0, 2));
        assertEquals(Arrays.asList("Sam Student", "Nurse"), row.subList(4, 6));
        assertEquals("Smoke in the east hall", row.get(7));
        // Passing the row as the message prints every text on failure.
        assertFalse(row.toString(), row.contains("Shared by"));
    }

    @Test
    public void sharingWithNoRolePickedIsRefused() throws Exception {
        call("POST", "org/103/emergency/note", samToken, "{\"oNote\":{\"EmergencyID\":\"" + emergencyId + "\",\"Notes\":\"Smoke in the east hall\"}}");
        // UL3 is released on the server, then every UL flag is zeroed on the local JSON. The
        // screen therefore sees a post that only directors can see, and the UL3 row is offered.
        call("PUT", "org/103/emergency/notify", ritaToken, "{\"oRelease\":{\"EmergencyID\":\"" + emergencyId + "\",\"UL3\":\"1\"}}");
        JsonObject seenByDirectorsOnly = samsNote();
        for (String flag : new String[]{"UL2", "UL3", "UL4", "UL5"}) seenByDirectorsOnly.addProperty(flag, "0");
        IndividualPostActivity post = open(seenByDirectorsOnly, true);
        View sheet = shareSheet(post);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_ul3).getVisibility());
        // No box is checked before Send.
        sheet.findViewById(R.id.tv_send_update_button).performClick();
        // settle is used instead of a conditional wait because nothing should change here.
        settle();

        // The refusal is a toast, the screen stays open and the server's SharedWith stays an empty
        // string.
        assertEquals("Please select the roles you want to share with.", ShadowToast.getTextOfLatestToast());
        assertTrue(!post.isFinishing());
        assertEquals("", samsNote().get("SharedWith").getAsString());
    }

    @Test
    public void aUserWhoIsNotAResponderGetsNoShareAction() throws Exception {
        call("POST", "org/103/emergency/note", samToken, "{\"oNote\":{\"EmergencyID\":\"" + emergencyId + "\",\"Notes\":\"Smoke in the east hall\"}}");
        // Opened with is_responder false.
        IndividualPostActivity post = open(samsNote(), false);
        View row = ((RecyclerView) post.findViewById(R.id.rv_individual_post)).getChildAt(0);

        assertEquals(View.GONE, row.findViewById(R.id.iv_more_options).getVisibility());
    }

    @Test
    public void leavingThePostStopsTheClipThatIsPlaying() throws Exception {
        // ShadowMediaPlayer can prepare a data source only after media info is registered for it.
        // The two numbers are the duration in milliseconds and the preparation delay.
        String url = "https://app.responder-hub.example/media/clip.m4a";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The message is built by hand with an empty text, a MediaURL and MediaType "1". With
        // these fields the row shows the play button clicked below.
        JsonObject clip = new JsonObject();
        clip.addProperty("MsgID", "1");
        clip.addProperty("SenderID", SAM);
        clip.addProperty("SenderName", "Sam Student");
        clip.addProperty("SenderRoleName", "Nurse");
        clip.addProperty("Txt", "");
        clip.addProperty("MediaURL", url);
        clip.addProperty("MediaType", "1");
        clip.addProperty("AgedDate", "1 min ago");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndividualPostActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        // This path passes a chat message under "messages" instead of a stream entry and header.
        intent.putExtra("messages", new Gson().fromJson(clip, ResponderChatMessagesResponse.class));
        // Built through a controller rather than start so the lifecycle can be driven to destroy.
        ActivityController<IndividualPostActivity> screen = Robolectric.buildActivity(IndividualPostActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.rv_individual_post);
        list.getChildAt(0).findViewById(R.id.iv_play_audio).performClick();
        settle();
        // The player is private to the adapter and is read by reflection under the name
        // mediaPlayer. Renaming that field breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(list.getAdapter(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // Leaving the screen runs pause, stop and destroy in order. The player must then be in
        // ShadowMediaPlayer's END state, which it reaches once released.
        screen.pause().stop().destroy();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
