/*
 * Holds one activity entry read from a JSON response, plus a relative age worked out when it is
 * asked for. Gson fills the annotated String fields and the TipIcons list from their capitalized
 * keys. getAgedDate does not hand back the stored "AgedDate" text: it passes CreatedDateUTC to
 * getCalculatedDate, which compares that time with the current UTC time and names the largest
 * whole unit that has passed. The public isAudioPlaying flag is not mapped from JSON and only
 * changes through direct assignment or the full constructor. An empty constructor exists for
 * deserialization, and a second constructor sets every field at once.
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

public class ActivityResultResponse implements Serializable {

    @Expose
    @SerializedName(value = "WhatID")
    private String whatID;
    @Expose
    @SerializedName(value = "What")
    private String what;
    @Expose
    @SerializedName(value = "OrgID")
    private String orgID;
    @Expose
    @SerializedName(value = "OrgName")
    private String orgName;
    @Expose
    @SerializedName(value = "OrgLogo")
    private String orgLogo;
    @Expose
    @SerializedName(value = "CategoryID")
    private String categoryID;
    @Expose
    @SerializedName(value = "CategoryName")
    private String categoryName;
    /**
     * The keys UL1 to UL5 map to the lower-camel fields uL1 to uL5, whose accessors are getUL1 to
     * getUL5.
     */
    @Expose
    @SerializedName(value = "UL1")
    private String uL1;
    @Expose
    @SerializedName(value = "UL2")
    private String uL2;
    @Expose
    @SerializedName(value = "UL3")
    private String uL3;
    @Expose
    @SerializedName(value = "UL4")
    private String uL4;
    @Expose
    @SerializedName(value = "UL5")
    private String uL5;
    @Expose
    @SerializedName(value = "Title")
    private String title;
    @Expose
    @SerializedName(value = "Txt")
    private String txt;
    @Expose
    @SerializedName(value = "MediaType")
    private String mediaType;
    @Expose
    @SerializedName(value = "Media")
    private String media;
    @Expose
    @SerializedName(value = "SubmittedByUserID")
    private String submittedByUserID;
    @Expose
    @SerializedName(value = "SubmittedByUserName")
    private String submittedByUserName;
    @Expose
    @SerializedName(value = "SubmittedByUserImage")
    private String submittedByUserImage;
    @Expose
    @SerializedName(value = "NumThanks")
    private String numThanks;
    @Expose
    @SerializedName(value = "NumComments")
    private String numComments;
    /**
     * Filled from JSON, by setAgedDate or by the full constructor, but getAgedDate computes its
     * result from createdDateUTC instead of returning this value.
     */
    @Expose
    @SerializedName(value = "AgedDate")
    private String agedDate;
    /**
     * Must match the pattern "MM/dd/yyyy hh:mm:ss a" in UTC, with US AM/PM markers, for
     * getAgedDate to give anything other than "Just now".
     */
    @Expose
    @SerializedName(value = "CreatedDateUTC")
    private String createdDateUTC;
    @Expose
    @SerializedName(value = "CreatedDateLocal")
    private String createdDateLocal;
    @Expose
    @SerializedName(value = "CommentsEnabled")
    private String commentsEnabled;
    @Expose
    @SerializedName(value = "Var1")
    private String var1;
    @Expose
    @SerializedName(value = "Var2")
    private String var2;
    @Expose
    @SerializedName(value = "Var3")
    private String var3;
    @Expose
    @SerializedName(value = "Lat")
    private String lat;
    @Expose
    @SerializedName(value = "Lon")
    private String lon;
    /**
     * May be null when the key is absent. The getter returns this same list reference, so changes
     * made through it show up in this object.
     */
    @Expose
    @SerializedName(value = "TipIcons")
    private List<in.punch.alert.api.v3.models.response.TipIconURLs> tipIcons;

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
     * The result depends on the clock at call time, so calling it twice on the same object can
     * return different text, such as "59 seconds ago" and then "1 minute ago".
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
     * Turns a UTC time string into text such as "3 hours ago". It keeps only the largest unit
     * above zero and falls back to "Just now" when every unit is zero or negative, or when parsing
     * fails.
     */
    private String getCalculatedDate(String dateString) {
        // Stays the result when the difference is under one second, when the time lies in the
        // future, or when parsing throws.
        String aged = "Just now", nowString;
        // Creates fresh formatter instances on each call, so no SimpleDateFormat state is shared
        // between calls or threads.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The current time is formatted and then parsed back with the same pattern, which drops
        // milliseconds, so both sides are whole seconds. Because "hh" is a 1-12 hour, the "a"
        // marker decides AM or PM; "12:30:00 AM" means half past midnight.
        nowString = simpleDateFormat.format(new Date());
        // Set to UTC and used for both parses, so both strings are read with the same zero
        // offset and no daylight saving change falls between them.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date agedDate;
        Date nowDate;
        long now, ago;
        long diffDelta;
        try {
            agedDate = formatter.parse(dateString);
            nowDate = formatter.parse(nowString);
            now = nowDate.getTime();
            ago = agedDate.getTime();
            // Negative when the created time is later than now. Division truncates toward zero and
            // % keeps the sign, so every unit comes out zero or negative and none of the checks
            // below pass.
            diffDelta = now - ago;
            // Splits the difference into parts: 93,784,000 ms gives 1 day, 2 hours, 3 minutes and
            // 4 seconds. Only the day part is reported, as "1 day ago".
            long diffSeconds = diffDelta / 1000 % 60;
            long diffMinutes = diffDelta / (60 * 1000) % 60;
            long diffHours = diffDelta / (60 * 60 * 1000) % 24;
            // Unlike the other units, days are not taken modulo anything, so 40 days is "40 days
            // ago" with no weeks or months.
            long diffDays = diffDelta / (24 * 60 * 60 * 1000);
            // The checks run from largest unit to smallest, so only the first one above zero is
            // used. For example, 150,000 ms gives 0 hours and 2 minutes, and so "2 minutes ago".
            if (diffDays > 0) {
                if (diffDays == 1)
                    aged = diffDays + " day ago";
                else
                    aged = diffDays + " days ago";
            } else if (diffHours > 0) {
                if (diffHours == 1)
                    aged = diffHours + " hour ago";
                else
                    aged = diffHours + " hours ago";
            } else if (diffMinutes > 0) {
                if (diffMinutes == 1)
                    aged = diffMinutes + " minute ago";
                else
                    aged = diffMinutes + " minutes ago";
            } else if (diffSeconds > 0) {
                if (diffSeconds == 1)
                    aged = diffSeconds + " second ago";
                else
                    aged = diffSeconds + " seconds ago";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aged;
    }

    /**
     * Has no Gson annotations and starts false. Because it is public, it can be set directly as
     * well as through the full constructor.
     */
    public boolean isAudioPlaying = false;

    /**
     * Leaves every field null and isAudioPlaying false. Gson uses a no-argument constructor like
     * this one when it creates the object before filling fields.
     */
    public ActivityResultResponse() {
        // empty constructor
    }

    /**
     * Copies each argument into the matching field in order; the parameters UL1 to UL5 go into uL1
     * to uL5. The agedDate argument is stored but is not what getAgedDate returns.
     */
    public ActivityResultResponse(String whatID, String what, String orgID, String orgName, String orgLogo,
                                  String categoryID, String categoryName, String UL1, String UL2, String UL3,
                                  String UL4, String UL5, String title, String txt, String mediaType,
                                  String media, String submittedByUserID, String submittedByUserName,
                                  String submittedByUserImage, String numThanks, String numComments,
                                  String agedDate, String createdDateUTC, String createdDateLocal,
                                  String commentsEnabled, String var1, String var2, String var3, String lat,
                                  String lon, List<TipIconURLs> tipIcons, boolean isAudioPlaying) {
        this.whatID = whatID;
        this.what = what;
        this.orgID = orgID;
        this.orgName = orgName;
        this.orgLogo = orgLogo;
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.uL1 = UL1;
        this.uL2 = UL2;
        this.uL3 = UL3;
        this.uL4 = UL4;
        this.uL5 = UL5;
        this.title = title;
        this.txt = txt;
        this.mediaType = mediaType;
        this.media = media;
        this.submittedByUserID = submittedByUserID;
        this.submittedByUserName = submittedByUserName;
        this.submittedByUserImage = submittedByUserImage;
        this.numThanks = numThanks;
        this.numComments = numComments;
        this.agedDate = agedDate;
        this.createdDateUTC = createdDateUTC;
        this.createdDateLocal = createdDateLocal;
        this.commentsEnabled = commentsEnabled;
        this.var1 = var1;
        this.var2 = var2;
        this.var3 = var3;
        this.lat = lat;
        this.lon = lon;
        this.tipIcons = tipIcons;
        this.isAudioPlaying = isAudioPlaying;
    }

}
