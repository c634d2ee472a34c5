/*
 * Builds locally created emergency stream entries and routes storage and load results between
 * EmergencyStreamStore and one listener. A single shared instance holds the most recent non-null
 * EmergencyStreamListener. The store is given this manager as its DatabaseCallback, so results of
 * loads started by putValue arrive in onDataReady and are forwarded. submitEntry stamps a new
 * entry with the session user's details, a temporary id and a UTC timestamp, saves it through the
 * regular or responder-chat store path, and returns it at once with its pending label.
 */
package in.punch.alert.ui.activeemergency;

import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.database.DatabaseCallback;
import in.punch.alert.database.EmergencyStreamStore;
import in.punch.alert.database.PunchDatabaseConstants;
import in.punch.alert.ui.activeemergency.responder.EmergencyStreamListener;
import in.punch.alert.util.UiHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EmergencyStreamManager implements DatabaseCallback {

    private static EmergencyStreamManager instance;

    private EmergencyStreamListener responderListener;

    /**
     * A null argument keeps the existing listener, so a screen can fetch the manager without
     * detaching the current one.
     */
    public static EmergencyStreamManager getInstance(EmergencyStreamListener request) {

        if (instance == null) {
            instance = new EmergencyStreamManager();
        }

        if (request != null)
            instance.setResponderListener(request);

        return instance;
    }

    public void setResponderListener(EmergencyStreamListener responderListener) {
        this.responderListener = responderListener;
    }


    /**
     * Asks the store to load the stream for this emergency and organisation; results are delivered
     * through onDataReady as STREAMDATA.
     */
    public void putValue(String emergencyId, String orgId) {
        EmergencyStreamStore.getInstance(EmergencyStreamManager.this).loadEmergencyStream(emergencyId, orgId);
    }

    /**
     * Returns the same object passed to the store, so callers can show it right away with its
     * Submitting... label.
     */
    public EmergencyStreamEntry submitEntry(String entryType, Object entryObject, File dataFile, String input_type, String emergencyId, String organizationId, boolean isResponderChatMessage) {



        EmergencyStreamEntry entry = buildEntry(entryType, entryObject, dataFile, input_type, emergencyId, organizationId, isResponderChatMessage);

        if(!isResponderChatMessage){
            EmergencyStreamStore.getInstance(EmergencyStreamManager.this).saveEntry(entry);
        } else{
            EmergencyStreamStore.getInstance(EmergencyStreamManager.this).saveResponderEntry(entry);
        }

        return entry;

    }

    private EmergencyStreamEntry buildEntry(String entryType, Object entryObject, File dataFile, String input_type, String emergencyId, String organizationId, boolean isResponderChatMessage) {
        EmergencyStreamEntry entry = new EmergencyStreamEntry();
        entry.setID(emergencyId);
        entry.setSubmittedByUserImageURL("https://portal.example/_handlers/ShowUserImage.ashx?id=" + SessionManager.getInstance().getUserId());
        entry.setSubmittedByUserRoleLabel(SessionManager.getInstance().getUserRoleLabel(organizationId));

        entry.setSubmittedByUserID(SessionManager.getInstance().getUserId());


        entry.setWhat(entryType);
        // The temporary id, built from the emergency, organisation and user ids, identifies the
        // entry locally; removeEntry deletes by this value and attendance reports copy it.
        entry.setTempID(UiHelper.buildFileName(emergencyId, organizationId, SessionManager.getInstance().getUserId()));
        entry.setOrgID(organizationId);
        entry.setResponderChat(isResponderChatMessage);

        entry.setCreatedDateUTC(getUtcTimestamp());

        if (dataFile != null) {
            entry.setMediaPath(dataFile.getPath());
        }

        // entryType must be non-null, because a switch on a null String throws
        // NullPointerException; unlisted types keep only the common fields. entryObject must be a
        // String for the media types and an AttendanceDetailsRequestBaseModel for attendance
        // reports, or the casts throw ClassCastException.
        switch (entryType) {

          case "User Submitted Content - Image Message":

                entry.setSubmitNoteType("image");
                entry.setMediaType("Image");
                entry.setLine1(input_type);
                entry.setMediaData((String)entryObject);

                if(dataFile != null) entry.imageFile = dataFile.getPath();

                break;

            case "User Submitted Content - Audio Message":

                entry.setSubmitNoteType("audio");
                entry.setMediaType("Audio");
                entry.setLine1(input_type);
                entry.setMediaData((String)entryObject);

                if(dataFile != null) entry.AudioPath = dataFile.getPath();

                break;

            case "User Submitted Content - Video Message":
                entry.setSubmitNoteType("video");
                entry.setMediaType("Video");
                entry.setMediaData((String)entryObject);
                entry.setLine1(input_type);

                if(dataFile != null) entry.videoPath = dataFile.getPath();

                break;

            case "User Submitted Content - Attendance Report":
                AttendanceDetailsRequestBaseModel model = (AttendanceDetailsRequestBaseModel) entryObject;
                // Gives the nested report the same temp id as its stream entry.
                model.getoSubmitAttendanceReport().setTempID(entry.getTempID());

                entry.setAttendanceDetailsRequestBaseModel(model);

                // an attendance report is also stored as a text note
            case "User Submitted Content - Text Message":

                entry.setSubmitNoteType("text");
                entry.setMediaType("Text");
                entry.setLine1(input_type);
                break;

            case "Lockdown":
            case "Out of Lockdown":

                // For both lockdown types, entryObject is the state string.
                entry.setLockdownState((String) entryObject);
                break;

        }

        // Every new entry gets this pending label and an empty media label.
        entry.setAgedDate("Submitting...");

        entry.setMediaLabel("");

        if(isResponderChatMessage){
            entry.setWhat("Responder/Reported By User Chat Message");
            entry.setLine2(input_type);
            entry.setLine1("Sent a direct message to the person that reported the emergency");
            entry.setRB("1");
        }else{
            entry.setRB("0");
        }

        entry.setSubmittedByUserName(SessionManager.getInstance().getFullName());

        return entry;
    }

    private String getUtcTimestamp(){
        // Uses a 12-hour, US-locale pattern with AM/PM, in UTC whatever the device zone; a fresh
        // formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTimestamp = timestampFormat.format(new Date());

        return utcTimestamp;
    }

    /**
     * Asks the store to send the entries still pending; it clears nothing held in this class.
     */
    public void clear(){
        EmergencyStreamStore.getInstance(EmergencyStreamManager.this).sendPendingEntries();
    }

    public void removeEntry(String tempID){
        EmergencyStreamStore.getInstance(this).deleteEmergency(tempID);
    }

    @Override
    public void onDataReady(Object data, PunchDatabaseConstants type) {

        // ATTENDANCE results only trigger onRefresh, with the data ignored, and other types are
        // dropped; when no listener is set, results are discarded.
        switch (type) {

            case STREAMDATA:


                EmergencyStreamEntry[] entries = (EmergencyStreamEntry[]) data;

                if (responderListener != null)
                    responderListener.onEntriesLoaded(entries);

                break;
            case ATTENDANCE:
                if (responderListener != null)
                    responderListener.onRefresh();

                break;

        }
    }
}
