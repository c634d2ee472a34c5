/*
 * Shared string constants for reading push payloads: two payload keys, the note-type values and
 * the emergency id key.
 */
package in.punch.alert.datamodels;

/**
 * Keys and note types used in push notifications.
 */
public class AlertPushNotification {
    public static final String PUSHWOOSHMESSAGE = "pw_msg";
    public static final String AZURE_PN_KEY = "pn_gcm";

    /**
     * Matching these with equals is case-sensitive, so the mixed case of values such as "AllClear"
     * and "Org-Tip" must be kept exactly as written.
     */
    public static final String NOTE_TYPE_PUNCH_IN = "punchin";
    public static final String NOTE_TYPE_ANNOUNCEMENT = "announce";
    public static final String NOTE_TYPE_CHAT = "chat";
    public static final String NOTE_TYPE_LOCKDOWN = "lockdown";
    public static final String NOTE_TYPE_ALL_CLEAR = "AllClear";
    public static final String NOTE_TYPE_NOTIFY = "notify";
    public static final String NOTE_TYPE_UPDATE = "update";
    public static final String MASS_UPDATE = "MassUpdate";
    public static final String NOTE_TYPE_ORG_TIP = "Org-Tip";
    public static final String NOTE_TYPE_ORG_TIP_2 = "Org-Tip2";
    public static final String NOTE_TYPE_PAL_TIP = "PAL-Tip";
    public static final String NOTE_TYPE_ATTENDANCE = "attendance";

    /**
     * Same text as the JSON key that NotificationData binds to its eID field.
     */
    public static final String KEY_EMERGENCY_ID = "EID";
}
