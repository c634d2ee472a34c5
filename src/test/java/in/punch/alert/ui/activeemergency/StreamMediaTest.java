/*
 * Posts a photo and a video from the emergency screen and opens each one from the stream.
 * takeWithCamera starts the camera library as the screen's camera popup does and answers its
 * request with a file written to the cache directory. The test then waits for the media preview,
 * sends, and polls the server's stream until an entry of the matching type has a media URL.
 * openFromStream keeps binding rows and clicking the row's media view until the started viewer
 * intent carries that URL. The viewer activity is then built from that intent and checked.
 */
package in.punch.alert.ui.activeemergency;

import static in.punch.alert.TestSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.JsonObject;
import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;

import in.punch.alert.CoreTestApplication;
import in.punch.alert.R;
import in.punch.alert.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A photo and a video taken with the camera are posted to the stream, and each opens in its
 * viewer from the stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class StreamMediaTest extends ActiveEmergencyTestBase {

    /**
     * User id for the feed and stream queries.
     */
    private static final String ME = "1001";

    private EmergencyDetailActivity open() throws Exception {
        EmergencyDetailActivity screen = Robolectric.buildActivity(EmergencyDetailActivity.class, detailIntent(ME)).setup().get();
        // Waits only for the adapter; unlike the detail tests, the rows need not show text yet.
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.rv_emergency_stream)).getAdapter() != null);
        return screen;
    }

    /** The camera as the camera popup starts it, answering with the file taken. */
    private static void takeWithCamera(EmergencyDetailActivity screen, File taken) {
        // Uses the builder settings of the camera popup; launchCamera starts the camera for a
        // result from this screen.
        RenvotroCamera.with().setShowPicker(false).setMediaAction(102).enableImageCropping(true).setVideoFileSize(2)
                .launchCamera(screen);
        // The camera never runs: its request is taken from the shadow and answered with RESULT_OK
        // and a Media for the file.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(RenvotroCamera.MEDIA, new Media(taken.getPath())));
    }

    private JsonObject postedOnServer(String what) throws Exception {
        JsonObject entry = entryWith(stream(ME), "What", what);
        // An entry with an empty MediaURL counts as not posted. Only the first entry of this type
        // is checked, so while it lacks a URL, a later one that has a URL is not found.
        return entry != null && !entry.get("MediaURL").getAsString().isEmpty() ? entry : null;
    }

    /**
     * Binds the stream's rows as the list does and clicks the view in the first row that has one;
     * returns the screen the click started (null when none).
     */
    private static Intent clickInRow(EmergencyDetailActivity screen, int viewId) {
        RecyclerView list = screen.findViewById(R.id.rv_emergency_stream);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Rows are bound in order, and only the first row that contains the view is clicked.
            if (holder.itemView.findViewById(viewId) != null) {
                holder.itemView.findViewById(viewId).performClick();
                // Returns the next started activity, which is null when the click started none.
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        return null;
    }

    /** Clicks the row's view until the stream shows the server's copy (the one with its URL). */
    private static Intent openFromStream(EmergencyDetailActivity screen, int viewId, String extra, String url) {
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            // A click can start a viewer with an address other than the server's URL, so binding
            // and clicking repeat until the extra equals url.
            started[0] = clickInRow(screen, viewId);
            return started[0] != null && url.equals(started[0].getStringExtra(extra));
        });
        return started[0];
    }

    @Test
    public void aPhotoIsPostedAndOpensInThePictureViewer() throws Exception {
        EmergencyDetailActivity screen = open();
        File photo = new File(screen.getCacheDir(), "IMG_1.png");
        // A 40 by 30 red PNG is written to the cache directory as the photo taken; PNG ignores the
        // quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        takeWithCamera(screen, photo);
        // The preview fragment must be in its container before the caption is typed and send is
        // clicked.
        idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.fragment_container_type)).getChildCount() > 0);
        ((EditText) screen.findViewById(R.id.et_emergency_message)).setText("The hallway");
        screen.findViewById(R.id.tv_send).performClick();
        JsonObject[] posted = new JsonObject[1];
        idleUntil(() -> {
            try {
                posted[0] = postedOnServer("User Submitted Content - Image Message");
                return posted[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNotNull(posted[0]);
        // The caption typed before sending is stored as Line1.
        assertEquals("The hallway", posted[0].get("Line1").getAsString());

        // The picture viewer receives the image address in the image_glide extra.
        Intent viewer = openFromStream(screen, R.id.iv_selected_image, "image_glide", posted[0].get("MediaURL").getAsString());
        assertEquals(ShowPictureActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(posted[0].get("MediaURL").getAsString(), viewer.getStringExtra("image_glide"));
        ShowPictureActivity picture = Robolectric.buildActivity(ShowPictureActivity.class, viewer).setup().get();
        // The viewer's action bar is titled Photo.
        assertEquals("Photo", picture.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aVideoIsPostedAndPlaysInTheVideoViewer() throws Exception {
        EmergencyDetailActivity screen = open();
        File video = new File(screen.getCacheDir(), "VID_1.mp4");
        // The camera answers with this twelve-byte .mp4 file written to the cache directory.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }

        takeWithCamera(screen, video);
        idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.fragment_container_type)).getChildCount() > 0);
        // Sent without a caption.
        screen.findViewById(R.id.tv_send).performClick();
        JsonObject[] posted = new JsonObject[1];
        idleUntil(() -> {
            try {
                posted[0] = postedOnServer("User Submitted Content - Video Message");
                return posted[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNotNull(posted[0]);

        String url = posted[0].get("MediaURL").getAsString();
        Intent viewer = openFromStream(screen, R.id.ll_video_view, AppConstants.VIDEO_STREAM_KEY, url);
        assertEquals(ShowVideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url, viewer.getStringExtra(AppConstants.VIDEO_STREAM_KEY));
        ShowVideoActivity player = Robolectric.buildActivity(ShowVideoActivity.class, viewer).setup().get();
        // The player view's first child is taken as a VideoView, whose shadow records the URI it
        // was given.
        VideoView videoView = (VideoView) ((SimpleExoPlayerView) player.findViewById(R.id.exoPlayerView)).getChildAt(0);
        assertEquals(url, shadowOf(videoView).getVideoURIString());
    }
}
