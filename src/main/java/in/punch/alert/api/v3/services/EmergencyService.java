/*
 * Builds emergency request bodies from plain arguments and hands each to one shared
 * EmergencyPresenter with a fixed tag. It fills in the signed-in user's id, and for chat also the
 * device id, from SessionManager. The presenter reports back through this object's ServiceListener
 * methods, of which only onResult passes anything on. Media size and duration are read from the
 * file on disk, not from the encoded data.
 */
package in.punch.alert.api.v3.services;

import android.media.MediaMetadataRetriever;

import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.ONote;
import in.punch.alert.api.v2.model.emergency.SubmitNoteModel;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.api.v3.models.request.CreateEmergencyChatMessageRequestBaseModel;
import in.punch.alert.api.v3.models.request.CreateEmergencyChatMessageRequestModel;
import in.punch.alert.api.v3.presenter.EmergencyPresenter;
import in.punch.alert.api.v3.session.SessionManager;

import java.io.File;

/**
 * Sends the emergency stream's entries (notes, chat messages, attendance reports, lockdowns) and
 * fetches the stream, for the listener set last. Each reply comes back tagged with the emergency
 * and organization IDs ("TAG;emergencyID;orgID"; the stream as "TAG;emergencyID"). A request that
 * fails, or is not sent for want of a network, reports nothing: its entry stays pending.
 */
public class EmergencyService implements ServiceListener {

    private static EmergencyService instance;

    public static EmergencyService getInstance(EmergencyListener listener) {
        if (instance == null) {
            instance = new EmergencyService();
        }
        // The listener is replaced on every call, even when the instance already exists. Only the
        // latest caller hears replies, including those to requests an earlier caller made.
        instance.listener = listener;
        return instance;
    }

    private EmergencyListener listener;
    private final EmergencyPresenter presenter = new EmergencyPresenter(this, false);

    /**
     * The argument order differs here: the presenter takes orgID before emergencyID.
     */
    public void fetchEmergencyStream(String emergencyID, String orgID) {
        presenter.leaveEmergency(orgID, emergencyID, "EMERGENCY_GET_EMERGENCY_STREAM");
    }

    /**
     * what is the entry's kind ("User Submitted Content - Image Message", ...); an image, audio
     * or video note carries its media in mediaData and its file at mediaPath.
     */
    public void submitNote(String what, String mediaData, String mediaPath, String text, String tempID,
                           String emergencyID, String orgID) {
        ONote note = new ONote();
        note.setCompany(orgID);
        note.setEmergencyID(emergencyID);
        note.setUserID(SessionManager.getInstance().getUserId());
        note.setTempID(tempID);
        note.setRB("0");
        note.setVoice("0");
        note.setNotes(text);
        note.setLabel(text);
        // what must not be null, because a switch on a null String throws NullPointerException.
        switch (what) {
            case "User Submitted Content - Image Message":
                note.setImg("1");
                break;
            case "User Submitted Content - Audio Message":
                note.setImg("2");
                break;
            case "User Submitted Content - Video Message":
                note.setImg("3");
                break;
            // Any other kind, e.g. "Text", becomes a text note: image code "0", with the label
            // "TextNote" replacing the text set above.
            default:
                note.setImg("0");
                note.setLabel("TextNote");
        }
        // Only media notes get media, size and duration; e.g. an audio note gets code "2" plus its
        // file's size in KB and length in seconds.
        if (!"0".equals(note.getImg())) {
            note.setMedia(mediaData);
            note.setSize(fileSizeKb(mediaPath));
            note.setDuration(durationSeconds(mediaPath));
        }
        SubmitNoteModel model = new SubmitNoteModel();
        model.setONote(note);
        presenter.submitEmergencyNote(model, emergencyID, orgID, "EMERGENCY_SUBMIT_NOTE");
    }

    /**
     * mediaType is "Text", "Audio", "Image" or "Video", sent as the chat codes "0" to "3".
     */
    public void sendChatMessage(String mediaType, String mediaData, String mediaPath, String text, String tempID,
                                String emergencyID, String orgID) {
        CreateEmergencyChatMessageRequestModel message = new CreateEmergencyChatMessageRequestModel();
        message.setEmergencyID(emergencyID);
        message.setSenderID(SessionManager.getInstance().getUserId());
        message.setTempID(tempID);
        message.setTxt(text);
        message.setDeviceID(SessionManager.getInstance().getDeviceId());
        // The chat codes differ from the note codes above: audio is "1" here but "2" in a note. An
        // unknown or null mediaType stays "0", text.
        String code = "0";
        if ("Audio".equals(mediaType)) {
            code = "1";
        } else if ("Image".equals(mediaType)) {
            code = "2";
        } else if ("Video".equals(mediaType)) {
            code = "3";
        }
        message.setMediaType(code);
        // A text message sends no media and size "0". Only audio and video get a duration, so an
        // image gets "0".
        message.setMedia("0".equals(code) ? null : mediaData);
        message.setSize("0".equals(code) ? "0" : fileSizeKb(mediaPath));
        message.setDuration("1".equals(code) || "3".equals(code) ? durationSeconds(mediaPath) : "0");
        CreateEmergencyChatMessageRequestBaseModel body = new CreateEmergencyChatMessageRequestBaseModel();
        body.setoCreateEmergencyChatMsg(message);
        presenter.sendEmergencyChatMessageToTarget(body, emergencyID, orgID, "EMERGENCY_SEND_CHAT_MESSAGE");
    }

    public void submitAttendance(String emergencyID, String orgID, AttendanceDetailsRequestBaseModel report) {
        presenter.submitAttendanceDetails(emergencyID, orgID, report, "EMERGENCY_SUBMIT_ATTENDANCE");
    }

    public void sendLockdown(String emergencyID, String orgID, String tempID, String state) {
        presenter.setEmergencyLockdown(orgID, emergencyID, state, tempID, "EMERGENCY_LOCKDOWN");
    }

    @Override
    public void onResult(Object result, String tag) {
        // Replies that arrive while no listener is set are dropped.
        if (listener != null) {
            listener.onResult(result, tag);
        }
    }

    @Override
    public void onError(String message, String tag) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
    }

    private static String fileSizeKb(String path) {
        // Whole kilobytes, rounded down: a 2,560-byte file gives "2" and a 500-byte one "0". A
        // missing file has length 0 and also gives "0".
        return path == null ? "0" : String.valueOf(new File(path).length() / 1024);
    }

    private static String durationSeconds(String path) {
        if (path == null || !new File(path).exists()) {
            return "0";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A file the retriever can't read, or a duration that isn't a number, throws a
            // RuntimeException and yields "0".
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds and is cut to whole seconds, e.g. "95400" gives
            // "95"; a missing duration key gives "0".
            return millis == null ? "0" : String.valueOf(Long.parseLong(millis) / 1000);
        } catch (RuntimeException e) {
            return "0";
        } finally {
            // The retriever is released on every path, and a failure to release is ignored so it
            // never replaces the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
