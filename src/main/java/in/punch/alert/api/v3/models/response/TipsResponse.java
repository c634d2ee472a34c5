/*
 * Models one tip record from the server. Gson fills the annotated String fields from their JSON
 * keys, and one unannotated flag tracks audio playback on the client. getAgedDate ignores any
 * stored agedDate and instead turns createdDateUTC into a relative label such as "3 hours ago" by
 * comparing it with the current UTC time. getActivityTypeResponse copies every raw field by
 * position into an ActivityResultResponse. The class is Serializable, so the icons it holds
 * implement Serializable as well.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TipsResponse implements Serializable {
    @SerializedName(value = "Lat")
    @Expose
    private String lat;

    @SerializedName(value = "Lon")
    @Expose
    private String lon;

    /**
     * Icon entries for the tip. This is null when the key is absent, and it is handed unchanged to
     * getActivityTypeResponse.
     */
    @SerializedName(value = "TipIcons")
    @Expose
    private List<TipIconURLs> tipIcons;

    @SerializedName(value = "Var2")
    @Expose
    private String var2;

    @SerializedName(value = "Var3")
    @Expose
    private String var3;

    /**
     * Flags such as this one arrive and stay as text. No field in this class is converted to a
     * boolean or a number.
     */
    @SerializedName(value = "CommentsEnabled")
    @Expose
    private String commentsEnabled;

    @SerializedName(value = "Var1")
    @Expose
    private String var1;

    @SerializedName(value = "WhatID")
    @Expose
    private String whatID;

    @SerializedName(value = "What")
    @Expose
    private String what;

    @SerializedName(value = "OrgID")
    @Expose
    private String orgID;

    @SerializedName(value = "OrgName")
    @Expose
    private String orgName;

    @SerializedName(value = "OrgLogo")
    @Expose
    private String orgLogo;

    @SerializedName(value = "CategoryID")
    @Expose
    private String categoryID;

    @SerializedName(value = "CategoryName")
    @Expose
    private String categoryName;

    @SerializedName(value = "UL1")
    @Expose
    private String uL1;

    @SerializedName(value = "UL2")
    @Expose
    private String uL2;

    @SerializedName(value = "UL3")
    @Expose
    private String uL3;

    @SerializedName(value = "UL4")
    @Expose
    private String uL4;

    @SerializedName(value = "UL5")
    @Expose
    private String uL5;

    @SerializedName(value = "Title")
    @Expose
    private String title;

    @SerializedName(value = "Txt")
    @Expose
    private String txt;

    @SerializedName(value = "MediaType")
    @Expose
    private String mediaType;

    @SerializedName(value = "Media")
    @Expose
    private String media;

    @SerializedName(value = "SubmittedByUserID")
    @Expose
    private String submittedByUserID;

    @SerializedName(value = "SubmittedByUserName")
    @Expose
    private String submittedByUserName;

    @SerializedName(value = "SubmittedByUserImage")
    @Expose
    private String submittedByUserImage;

    /**
     * Counts are kept as Strings. A caller doing arithmetic must parse them and handle null or
     * non-numeric text itself.
     */
    @SerializedName(value = "NumThanks")
    @Expose
    private String numThanks;

    @SerializedName(value = "NumComments")
    @Expose
    private String numComments;

    /**
     * Filled by Gson and by setAgedDate, but getAgedDate never returns it. Only
     * getActivityTypeResponse reads this stored value.
     */
    @SerializedName(value = "AgedDate")
    @Expose
    private String agedDate;

    /**
     * Source of the relative age label. getCalculatedDate expects this in the layout MM/dd/yyyy
     * hh:mm:ss a, in UTC, with a 12-hour time followed by AM or PM.
     */
    @SerializedName(value = "CreatedDateUTC")
    @Expose
    private String createdDateUTC;

    @SerializedName(value = "CreatedDateLocal")
    @Expose
    private String createdDateLocal;

    public boolean isAudioPlaying = false;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public List<TipIconURLs> getTipIcons() {
        return tipIcons;
    }

    public void setTipIcons(List<TipIconURLs> tipIcons) {
        this.tipIcons = tipIcons;
    }

    public String getVar2() {
        return var2;
    }

    public void setVar2(String var2) {
        this.var2 = var2;
    }

    public String getVar3() {
        return var3;
    }

    public void setVar3(String var3) {
        this.var3 = var3;
    }

    public String getCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(String commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getWhatID() {
        return whatID;
    }

    public void setWhatID(String whatID) {
        this.whatID = whatID;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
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

    public String getSubmittedByUserImage() {
        return submittedByUserImage;
    }

    public void setSubmittedByUserImage(String submittedByUserImage) {
        this.submittedByUserImage = submittedByUserImage;
    }

    public String getNumThanks() {
        return numThanks;
    }

    public void setNumThanks(String numThanks) {
        this.numThanks = numThanks;
    }

    public String getNumComments() {
        return numComments;
    }

    public void setNumComments(String numComments) {
        this.numComments = numComments;
    }

    /**
     * Builds the label anew on every call from createdDateUTC. The result therefore changes as
     * time passes and does not depend on what setAgedDate stored.
     */
    public String getAgedDate() {
        return getCalculatedDate(getCreatedDateUTC());
    }

    public void setAgedDate(String agedDate) {
        this.agedDate = agedDate;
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

    /**
     * Returns a relative-age label for a creation timestamp string. The current instant is
     * rendered with the same pattern and zone as the parser, and then parsed back. As a result,
     * now is cut to whole seconds and both operands of the subtraction have second precision.
     */
    private String getCalculatedDate(String createdDate) {
        String aged = "";

        // Get todays date.
        Date todayDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strNow = format.format(todayDate);

        // Both strings are parsed in UTC, so no daylight saving change falls between them and
        // only the text layout has to agree with the server's. hh is the 12-hour field, so the
        // AM/PM marker is required.
        SimpleDateFormat dfm = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date startDate = dfm.parse(createdDate);
            Date endDate = dfm.parse(strNow);

            // Positive when the tip lies in the past. A creation time in the future makes this
            // negative, which leaves every elapsed unit below at zero or less, and the result is
            // then Just now.
            long different = endDate.getTime() - startDate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Splits the difference into whole days, hours, minutes and seconds by repeated
            // division and remainder. For 90,061,000 ms: 1 day leaves 3,661,000 ms, which gives 1
            // hour. That leaves 61,000 ms, which gives 1 minute and 1 second.
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            // Only the largest non-zero unit is reported and the rest is dropped, so the example
            // above gives "1 day ago". The singular wording is used only when that unit is exactly
            // 1.
            if (elapsedDays > 0) {
                if (elapsedDays == 1)
                    aged = elapsedDays + " day ago";
                else
                    aged = elapsedDays + " days ago";
            } else if (elapsedHours > 0) {
                if (elapsedHours == 1)
                    aged = elapsedHours + " hour ago";
                else
                    aged = elapsedHours + " hours ago";
            } else if (elapsedMinutes > 0) {
                if (elapsedMinutes == 1)
                    aged = elapsedMinutes + " minute ago";
                else
                    aged = elapsedMinutes + " minutes ago";
            } else if (elapsedSeconds > 0) {
                if (elapsedSeconds == 1)
                    aged = elapsedSeconds + " second ago";
                else
                    aged = elapsedSeconds + " seconds ago";
            } else {
                // Reached when the difference is under one second, or is negative.
                aged = "Just now";
            }

        } catch (Exception e) {
            // A creation string that does not match the pattern, or any other exception during
            // parsing, also yields Just now, and the stack trace is printed.
            aged = "Just now";
            e.printStackTrace();
        }

        return aged;

    }

    /**
     * Passes all 32 fields by position, 30 of them Strings, in an order that differs from their
     * declaration. Swapping two String arguments still compiles, so the order must match the
     * ActivityResultResponse constructor exactly. The stored agedDate is passed, not the label
     * from getAgedDate.
     */
    public ActivityResultResponse getActivityTypeResponse() {
        return new ActivityResultResponse(whatID, what, orgID, orgName, orgLogo, categoryID, categoryName, uL1, uL2, uL3,
                uL4, uL5, title, txt, mediaType, media, submittedByUserID, submittedByUserName, submittedByUserImage,
                numThanks, numComments, agedDate, createdDateUTC, createdDateLocal, commentsEnabled, var1, var2, var3,
                lat, lon, tipIcons, isAudioPlaying);
    }
}
