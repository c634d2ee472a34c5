/*
 * Holds one entry of an emergency stream. Gson maps each @Expose field to its capitalized wire
 * key, and further fields carry client-side state for pending uploads and media playback. Most
 * accessors pass values through unchanged. getAgedDate and getSharedDateAged instead build a
 * relative label from createdDateUTC or sharedDate on every call, so the label moves forward as
 * the clock advances. Both rely on getCalculatedDate, which parses its input and the current time
 * with one UTC pattern and reports only the largest whole unit of the gap.
 */
package in.punch.alert.api.v2.model.emergency;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Java serialization of an entry succeeds only if every non-null field value is itself
 * serializable, and that includes the attendanceDetailsRequestBaseModel reference.
 */
public class EmergencyStreamEntry implements Serializable {
    /**
     * Raw aged text from the server. getAgedDate returns it only when it equals "Submitting..."
     * and otherwise recomputes a label from createdDateUTC.
     */
    @Expose
    @SerializedName("AgedDate")
    private String agedDate;
    @Expose
    @SerializedName("CreatedDateLocal")
    private String createdDateLocal;
    /**
     * Must be a UTC time in the pattern MM/dd/yyyy hh:mm:ss a with US AM/PM markers, because
     * getCalculatedDate parses it that way. A string that fails to parse produces "Just now".
     */
    @Expose
    @SerializedName("CreatedDateUTC")
    private String createdDateUTC;
    @Expose
    @SerializedName("ID")
    private String iD;
    @Expose
    @SerializedName("Icon")
    private String icon;
    @Expose
    @SerializedName("Line1")
    private String line1;
    @Expose
    @SerializedName("Line2")
    private String line2;
    public String mediaData;
    @Expose
    @SerializedName("MediaLabel")
    private String mediaLabel;
    @Expose
    @SerializedName("MediaType")
    private String mediaType;
    @Expose
    @SerializedName("MediaURL")
    private String mediaURL;
    @Expose
    @SerializedName("RB")
    private String rB;
    @Expose
    @SerializedName("Shared")
    private String shared;
    @Expose
    @SerializedName("SharedBy")
    private String sharedBy;
    @Expose
    @SerializedName("SharedByName")
    private String sharedByName;
    @Expose
    @SerializedName("SharedByRole")
    private String sharedByRole;
    @Expose
    @SerializedName("SharedByUserImage")
    private String sharedByUserImage;
    /**
     * Parsed with the same UTC pattern as createdDateUTC when getSharedDateAged builds its label.
     */
    @Expose
    @SerializedName("SharedDate")
    private String sharedDate;
    /**
     * Filled by Gson or setSharedDateAged, but getSharedDateAged never reads it.
     */
    @Expose
    @SerializedName("SharedDate_Aged")
    private String sharedDateAged;
    @Expose
    @SerializedName("SharedWith")
    private String sharedWith;
    @Expose
    @SerializedName("SharedWithText")
    private String sharedWithText;
    @Expose
    @SerializedName("SubmittedByUserID")
    private String submittedByUserID;
    @Expose
    @SerializedName("SubmittedByUserImageURL")
    private String submittedByUserImageURL;
    @Expose
    @SerializedName("SubmittedByUserName")
    private String submittedByUserName;
    @Expose
    @SerializedName("SubmittedByUserRoleID")
    private String submittedByUserRoleID;
    @Expose
    @SerializedName("SubmittedByUserRoleLabel")
    private String submittedByUserRoleLabel;
    @Expose
    @SerializedName("Title")
    private String title;
    @Expose
    @SerializedName("UL1")
    private String uL1;
    @Expose
    @SerializedName("UL2")
    private String uL2;
    @Expose
    @SerializedName("UL3")
    private String uL3;
    @Expose
    @SerializedName("UL4")
    private String uL4;
    @Expose
    @SerializedName("UL5")
    private String uL5;
    @Expose
    @SerializedName("What")
    private String what;
    @Expose
    @SerializedName("WhatID")
    private String whatID;
    private String TempID;
    private String MediaText;
    /**
     * Starts false, and has no accessor, so callers set it directly.
     */
    public boolean isAudioPlaying = false;
    public String AudioPath;

    public String imageFile;
    public String submitNoteType;
    private boolean isResponderChat;
    private String lockdownState;
    private AttendanceDetailsRequestBaseModel attendanceDetailsRequestBaseModel;
    private String orgID;
    public String mediaPath,videoPath;


    public String getLockdownState() {
        return lockdownState;
    }

    public void setLockdownState(String lockdownState) {
        this.lockdownState = lockdownState;
    }

    public AttendanceDetailsRequestBaseModel getAttendanceDetailsRequestBaseModel() {
        return attendanceDetailsRequestBaseModel;
    }

    public void setAttendanceDetailsRequestBaseModel(AttendanceDetailsRequestBaseModel attendanceDetailsRequestBaseModel) {
        this.attendanceDetailsRequestBaseModel = attendanceDetailsRequestBaseModel;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public boolean isResponderChat() {
        return isResponderChat;
    }

    public void setResponderChat(boolean responderChat) {
        isResponderChat = responderChat;
    }

    public String getTempID() {
        return TempID;
    }

    public void setTempID(String tempID) {
        this.TempID = tempID;
    }

    public String getMediaText() {
        return MediaText;
    }

    public void setMediaText(String mediaText) {
        this.MediaText = mediaText;
    }

    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        this.AudioPath = audioPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getSubmitNoteType() {
        return submitNoteType;
    }

    public void setSubmitNoteType(String submitNoteType) {
        this.submitNoteType = submitNoteType;
    }

    public String getMediaData() {
        return mediaData;
    }

    public void setMediaData(String mediaData) {
        this.mediaData = mediaData;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaLabel() {
        return mediaLabel;
    }

    public void setMediaLabel(String mediaLabel) {
        this.mediaLabel = mediaLabel;
    }

    public String getSharedByName() {
        return sharedByName;
    }

    public void setSharedByName(String sharedByName) {
        this.sharedByName = sharedByName;
    }

    public String getSharedByRole() {
        return sharedByRole;
    }

    public void setSharedByRole(String sharedByRole) {
        this.sharedByRole = sharedByRole;
    }

    public String getSharedByUserImage() {
        return sharedByUserImage;
    }

    public void setSharedByUserImage(String sharedByUserImage) {
        this.sharedByUserImage = sharedByUserImage;
    }

    /**
     * Returns the ID field. Its matching setter is setID, not setEmergencyID.
     */
    public String getEmergencyID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    /**
     * agedDate must be non-null, since equals is called on it. A pending entry shows the literal
     * "Submitting..." as stored. For any other value the stored text is ignored, and a label is
     * computed from createdDateUTC, so a creation time 2 h 5 min ago gives "2 hours ago".
     */
    public String getAgedDate() {
        if(agedDate.equals("Submitting...")){
            return agedDate;
        }else {
            return getCalculatedDate(getCreatedDateUTC());
        }
    }

    public void setAgedDate(String agedDate) {
        this.agedDate = agedDate;
    }

    public String getSubmittedByUserID() {
        return submittedByUserID;
    }

    public void setSubmittedByUserID(String submittedByUserID) {
        this.submittedByUserID = submittedByUserID;
    }

    public String getSubmittedByUserName() {
        return submittedByUserName;
    }

    public void setSubmittedByUserName(String submittedByUserName) {
        this.submittedByUserName = submittedByUserName;
    }

    public String getSubmittedByUserRoleID() {
        return submittedByUserRoleID;
    }

    public void setSubmittedByUserRoleID(String submittedByUserRoleID) {
        this.submittedByUserRoleID = submittedByUserRoleID;
    }

    public String getSubmittedByUserRoleLabel() {
        return submittedByUserRoleLabel;
    }

    public void setSubmittedByUserRoleLabel(String submittedByUserRoleLabel) {
        this.submittedByUserRoleLabel = submittedByUserRoleLabel;
    }

    public String getSubmittedByUserImageURL() {
        return submittedByUserImageURL;
    }

    public void setSubmittedByUserImageURL(String submittedByUserImageURL) {
        this.submittedByUserImageURL = submittedByUserImageURL;
    }

    public String getUL1() {
        return uL1;
    }

    public void setUL1(String uL1) {
        this.uL1 = uL1;
    }

    public String getUL2() {
        return uL2;
    }

    public void setUL2(String uL2) {
        this.uL2 = uL2;
    }

    public String getUL3() {
        return uL3;
    }

    public void setUL3(String uL3) {
        this.uL3 = uL3;
    }

    public String getUL4() {
        return uL4;
    }

    public void setUL4(String uL4) {
        this.uL4 = uL4;
    }

    public String getUL5() {
        return uL5;
    }

    public void setUL5(String uL5) {
        this.uL5 = uL5;
    }

    public String getRB() {
        return rB;
    }

    public void setRB(String rB) {
        this.rB = rB;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getWhatID() {
        return whatID;
    }

    public void setWhatID(String whatID) {
        this.whatID = whatID;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(String sharedBy) {
        this.sharedBy = sharedBy;
    }

    public String getSharedWith() {
        return sharedWith;
    }

    public void setSharedWith(String sharedWith) {
        this.sharedWith = sharedWith;
    }

    public String getSharedWithText() {
        return sharedWithText;
    }

    public void setSharedWithText(String sharedWithText) {
        this.sharedWithText = sharedWithText;
    }

    public String getSharedDate() {
        return sharedDate;
    }

    public void setSharedDate(String sharedDate) {
        this.sharedDate = sharedDate;
    }

    /**
     * Computes from sharedDate on each call, so the label stays current without anyone updating
     * sharedDateAged.
     */
    public String getSharedDateAged() {
        return getCalculatedDate(getSharedDate());
    }

    public void setSharedDateAged(String sharedDateAged) {
        this.sharedDateAged = sharedDateAged;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }


    public String getCreatedDateUTC() {
        return createdDateUTC;
    }

    public void setCreatedDateUTC(String createdDateUTC) {
        this.createdDateUTC = createdDateUTC;
    }

    public String getCreatedDateLocal() {
        return createdDateLocal;
    }

    public void setCreatedDateLocal(String createdDateLocal) {
        this.createdDateLocal = createdDateLocal;
    }

    // Turns a UTC timestamp into a relative "... ago" label.
    private String getCalculatedDate(String toDate) {
        // The current instant is rendered in the same pattern and zone as the input. The round
        // trip through text drops milliseconds, so both times are compared at whole-second
        // precision.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String nowDate = format.format(new Date());

        // Set to UTC, so both strings are parsed with the same zero offset and no daylight saving
        // change falls between them.
        SimpleDateFormat date12Format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        date12Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The default stays in three cases: the gap is under one second, toDate is later than now
        // (every unit is then zero or negative), or parsing throws.
        String datetime = "Just now";
        try {
            java.util.Date d11 = date12Format.parse(toDate);
            java.util.Date d22 = date12Format.parse(nowDate);
            // Seconds, minutes and hours are remainders within their unit, while days are
            // unbounded whole days. For example, a diff of 90,061,000 ms splits into 1 day, 1
            // hour, 1 minute and 1 second.
            long diff = d22.getTime() - d11.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            // Only the largest nonzero unit is reported, and it is truncated rather than rounded.
            // The 90,061,000 ms gap gives "1 day ago", and 23 h 59 min gives "23 hours ago". The
            // singular word is used only when the count is exactly 1.
            if (diffDays > 0) {
                if (diffDays == 1) {
                    datetime = diffDays + " day ago";
                } else {
                    datetime = diffDays + " days ago";
                }
            } else {
                if (diffHours > 0) {
                    if (diffHours == 1) {
                        datetime = diffHours + " hour ago";
                    } else {
                        datetime = diffHours + " hours ago";
                    }
                } else {
                    if (diffMinutes > 0) {
                        if (diffMinutes == 1) {
                            datetime = diffMinutes + " minute ago";
                        } else {
                            datetime = diffMinutes + " minutes ago";
                        }
                    } else {
                        if (diffSeconds > 0) {
                            if (diffSeconds == 1) {
                                datetime = diffSeconds + " second ago";
                            } else {
                                datetime = diffSeconds + " seconds ago";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is printed and swallowed, so the caller still receives "Just now"
            // instead of an exception.
            e.printStackTrace();
        }
        return datetime;
    }
}
