/*
 * Posts an announcement with comments enabled and a tip, then opens ActivityDetailActivity for one
 * of them the way the feed does. The item is found in the server's activity list by its text and
 * passed through newIntent. Rows are read from RecyclerViews once their view holder exists, and
 * each action is checked on screen or by toast and again on the server through session.find.
 * Screens that the detail starts are only recorded, so tests build the next activity from the
 * recorded intent. The last test feeds in an audio clip and checks that the player ends when the
 * detail is destroyed.
 */
package in.punch.alert.ui.activity;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.TestSession;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.ui.SignedInSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * A feed item opened from the feed: answering and commenting on it, and its options (delete one's
 * announcement, report an issue).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class FeedItemTest {

    @Rule
    public SignedInSession session = new SignedInSession("test@punch.example", "Test1234!");

    /**
     * Application context passed to newIntent when building detail intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path of the user's activity list on the server, which session.find searches by a field's
     * value.
     */
    private String activity;

    @Before
    public void postToTheFeed() throws Exception {
        activity = "platform/" + session.userId + "/activity";
        // Comments are enabled on this announcement; the comment test posts on it.
        TestSession.call("POST", "org/101/announcement2", "{\"oCreateAnnouncement\":{\"Title\":\"Bus delay\",\"Txt\":\"Are you coming?\","
                + "\"Category\":\"511\",\"Type\":\"1\",\"CommentsEnabled\":\"1\"}}");
        TestSession.call("POST", "platform/" + session.userId + "/tip", "{\"oTip\":{\"OrgID\":\"101\",\"CategoryID\":\"521\",\"Msg\":\"Fight at lunch\"}}");
    }

    /** The detail screen as the feed opens it for the item with this text. */
    private ActivityDetailActivity openDetail(String txt) throws Exception {
        // Converts the server's JSON entry into the model that the feed hands to the detail
        // screen.
        AggregatedHomeFeedResponse item = new Gson().fromJson(session.find(activity, "Txt", txt), AggregatedHomeFeedResponse.class);
        return Robolectric.buildActivity(ActivityDetailActivity.class, ActivityDetailActivity.newIntent(app, item)).setup().get();
    }

    private static View row(Activity screen, int listId, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        // Waits until the holder at that position exists, since the list fills only after its data
        // loads.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void announcementIsAnsweredAndCommentedFromItsDetail() throws Exception {
        ActivityDetailActivity detail = openDetail("Are you coming?");
        View announcement = row(detail, R.id.rv_activity_item, 0);
        assertEquals("Bus delay", text(announcement, R.id.text_announcement_title));

        announcement.findViewById(R.id.rl_yes).performClick();
        idleUntil(() -> "SUCCESS".equals(ShadowToast.getTextOfLatestToast()));
        // The Yes answer is stored on the server in the item's Var3.
        assertEquals("Yes", session.find(activity, "Txt", "Are you coming?").get("Var3").getAsString());

        ((EditText) detail.findViewById(R.id.et_comment)).setText("On my way");
        detail.findViewById(R.id.b_send_comment).performClick();
        // The new comment is expected at position 0 of the comment list, under the name "Test" of
        // the signed-in user.
        View comment = row(detail, R.id.rv_comments, 0);
        assertEquals("On my way", text(comment, R.id.tv_comment));
        assertEquals("Test", text(comment, R.id.tv_user_name));
    }

    @Test
    public void ownAnnouncementIsDeletedFromItsOptions() throws Exception {
        ActivityDetailActivity detail = openDetail("Are you coming?");
        row(detail, R.id.rv_activity_item, 0).findViewById(R.id.image_more_options).performClick();
        // The more-options tap opens a dialog, and getLatestDialog returns it so its delete entry
        // can be clicked.
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.tv_delete_announcement).performClick();

        // The delete screen is built from the intent the detail recorded, so it gets the same
        // extras the detail passed.
        DeleteAnnouncementActivity delete = Robolectric.buildActivity(DeleteAnnouncementActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // text takes a View, so the lookup starts from the window's decor view.
        assertEquals("Bus delay", text(delete.getWindow().getDecorView(), R.id.tv_announcement_title));
        delete.findViewById(R.id.b_delete).performClick();
        idleUntil(delete::isFinishing);

        assertEquals("Announcement deleted", ShadowToast.getTextOfLatestToast());
        // Once deleted, the item is gone from the server's activity list and find returns null.
        assertNull(session.find(activity, "Txt", "Are you coming?"));
    }

    @Test
    public void issueIsReportedOnlyWithADescription() throws Exception {
        ActivityDetailActivity detail = openDetail("Fight at lunch");
        row(detail, R.id.rv_activity_item, 0).findViewById(R.id.image_more_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();

        ReportIssueActivity report = Robolectric.buildActivity(ReportIssueActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The first send, with an empty field, is expected only to show the toast.
        report.findViewById(R.id.b_send_report).performClick();
        assertEquals("Describe the issue first", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.et_issue)).setText("Names a student");
        report.findViewById(R.id.b_send_report).performClick();
        idleUntil(report::isFinishing);
        assertEquals("Thank you, your report was received", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void announcementClipStopsWhenItsDetailCloses() throws Exception {
        JsonObject json = session.find(activity, "Txt", "Are you coming?");
        // The JSON is changed before it is parsed, so the detail gets an item with an audio clip
        // without the server storing any media.
        json.addProperty("MediaType", "audio/mp4");
        json.addProperty("Media", "http://localhost:8089/media/clip.mp4");
        // Registers the clip URL with ShadowMediaPlayer as 60000 ms long with no preparation
        // delay, so a fake player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8089/media/clip.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the test can reach the one the play button makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<ActivityDetailActivity> detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                ActivityDetailActivity.newIntent(app, new Gson().fromJson(json, AggregatedHomeFeedResponse.class))).setup();

        row(detail.get(), R.id.rv_activity_item, 0).findViewById(R.id.iv_play_audio).performClick();
        // Waits until exactly one player exists and it has reached STARTED.
        idleUntil(() -> players.size() == 1 && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);

        detail.pause().stop().destroy();
        // END is the state a player enters once released, so destroying the detail must release
        // the player it started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
