/*
 * Opens ResponderChatActivity as a responder, after the reporter has posted a chat message through
 * the server. It checks the reporter header, text sending, media sending and empty input. openChat
 * waits until that message is listed, so each test starts from a loaded conversation. Sent
 * messages are confirmed on the server by ritasMessage, which reads the stream as SAM and looks
 * for RITA's entries; has wraps it for polling. Photo and video are injected by calling
 * onActivityResult with the camera library's result code and a Media item, audio through
 * onFileSelected, all from files written to the cache directory.
 */
package in.punch.alert.ui.activeemergency.responder;

import static in.punch.alert.TestSession.idleUntil;
import static in.punch.alert.TestSession.settle;
import static in.punch.alert.ui.activeemergency.ActiveEmergencyTestBase.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvotro.renvotroCamera.internal.RenvotroCamera;
import com.renvotro.renvotroCamera.internal.ui.model.Media;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.R;
import in.punch.alert.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat between the responders and the reporter of an emergency, opened as the emergency screen
 * opens it: the reporter's messages are shown, and what the responder sends reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PunchAlertApplication.class)
public class ResponderChatActivityTest extends ResponderTestBase {

    /**
     * The reporter posts first so that the conversation has content to wait for.
     */
    private ResponderChatActivity openChat() throws Exception {
        call("POST", "org/103/emergency/chat", samToken, "{\"oCreateEmergencyChatMsg\":{\"EmergencyID\":\"" + emergencyId
                + "\",\"Txt\":\"Is anyone coming?\",\"MediaType\":\"0\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponderChatActivity.class);
        intent.putExtra("org_id", ORG);
        intent.putExtra("emergency_id", emergencyId);
        intent.putExtra(AppConstants.REPORTED_BY_KEY, "Sam Student");
        intent.putExtra("key_reported_id", SAM);
        intent.putExtra("reported_by_role", "UL3");
        intent.putExtra("user_role", "Nurse");
        intent.putExtra("is_responder", true);
        ResponderChatActivity chat = start(ResponderChatActivity.class, intent);
        // Start returns before the messages load, so the test polls for the reporter's text.
        idleUntil(() -> texts(chat.findViewById(R.id.rv_emergency_stream)).contains("Is anyone coming?"));
        return chat;
    }

    /**
     * Reads the stream with the reporter's token, so a match also proves the reporter can see the
     * message. An entry matches when What starts with "Responder/Reported By", the submitter is
     * RITA and the given field equals value. The method returns null when nothing matches, which
     * lets callers poll.
     */
    private JsonObject ritasMessage(String key, String value) throws Exception {
        JsonArray entries = stream(samToken, SAM);
        for (int i = 0; i < entries.size(); i++) {
            JsonObject e = entries.get(i).getAsJsonObject();
            if (e.get("What").getAsString().startsWith("Responder/Reported By") && RITA.equals(e.get("SubmittedByUserID").getAsString())
                    && value.equals(e.get(key).getAsString())) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void showsTheReportersMessagesAndSendsTheResponders() throws Exception {
        ResponderChatActivity chat = openChat();
        assertEquals("Sam Student", text(chat.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("Nurse - Reported this emergency", text(chat.getWindow().getDecorView(), R.id.tv_org_name));

        ((EditText) chat.findViewById(R.id.et_emergency_message)).setText("On our way");
        // Once the box holds text the button reads "Send". With only spaces it reads "Close", as
        // the empty-message test shows.
        assertEquals("Send", text(chat.getWindow().getDecorView(), R.id.tv_send));
        chat.findViewById(R.id.tv_send).performClick();
        // The list and the server are checked in separate waits, since either can update first.
        idleUntil(() -> texts(chat.findViewById(R.id.rv_emergency_stream)).contains("On our way"));
        assertTrue(texts(chat.findViewById(R.id.rv_emergency_stream)).contains("On our way"));

        JsonObject[] sent = new JsonObject[1];
        idleUntil(() -> {
            try {
                sent[0] = ritasMessage("Line2", "On our way");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return sent[0] != null;
        });
        assertNotNull(sent[0]);
        // A plain text message is stored with MediaType "Text".
        assertEquals("Text", sent[0].get("MediaType").getAsString());
        // The input box is cleared after sending.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_emergency_message)).getText().toString());
    }

    @Test
    public void sendsAPhotoAVideoAndAnAudioRecording() throws Exception {
        ResponderChatActivity chat = openChat();
        // Registering the extension makes a MimeTypeMap lookup of "mp4" return video/mp4.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();

        File photo = new File(dir, "ward.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 image compressed as PNG gives the screen a real, decodable photo file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Media item points at the file, delivered under the camera's own result code and
        // RESULT_OK.
        chat.onActivityResult(RenvotroCamera.RESULT_CODE, Activity.RESULT_OK,
                new Intent().putExtra(RenvotroCamera.MEDIA, new Media(photo.getPath())));
        // The button reads "Send" once the attachment has been taken in.
        idleUntil(() -> text(chat.getWindow().getDecorView(), R.id.tv_send).equals("Send"));
        chat.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> has("MediaType", "Image"));
        assertTrue(has("MediaType", "Image"));

        File video = new File(dir, "hall.mp4");
        // A few bytes are written so that the file exists and is not empty.
        write(video, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        chat.onActivityResult(RenvotroCamera.RESULT_CODE, Activity.RESULT_OK,
                new Intent().putExtra(RenvotroCamera.MEDIA, new Media(video.getPath())));
        idleUntil(() -> text(chat.getWindow().getDecorView(), R.id.tv_send).equals("Send"));
        chat.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> has("MediaType", "Video"));
        assertTrue(has("MediaType", "Video"));

        File audio = new File(dir, "note.m4a");
        write(audio, new byte[]{1, 2, 3, 4});
        // Audio enters through onFileSelected rather than onActivityResult.
        chat.onFileSelected(audio);
        chat.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> has("MediaType", "Audio"));
        JsonObject recording = ritasMessage("MediaType", "Audio");
        // An uploaded recording must come back with a non-empty MediaURL.
        assertFalse(recording.get("MediaURL").getAsString().isEmpty());
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        ResponderChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_emergency_message)).setText("   ");
        assertEquals("Close", text(chat.getWindow().getDecorView(), R.id.tv_send));
        chat.findViewById(R.id.tv_send).performClick();
        settle();

        // No text message from RITA may reach the server.
        assertNull(ritasMessage("MediaType", "Text"));
        // The reporter's message must still appear exactly once, so no row was added or
        // duplicated.
        assertEquals(1, texts(chat.findViewById(R.id.rv_emergency_stream)).stream().filter(t -> t.equals("Is anyone coming?")).count());
    }

    /**
     * The wait predicates cannot throw checked exceptions, so any failure is rethrown as an
     * AssertionError.
     */
    private boolean has(String key, String value) {
        try {
            return ritasMessage(key, value) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * try-with-resources closes the stream even if the write fails.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
