/*
 * A mutable holder for a received push notification: its type, the id it refers to, and its title,
 * message and sound. All fields stay null until their setters run.
 */
package in.punch.alert.datamodels;

/**
 * A push notification as the app shows it: its kind, the id of the item it is about, and the
 * title, message and sound it came with.
 */
public class PunchNotificationModel {

    /**
     * Twelve kinds of notification. Code elsewhere can switch on these, so renaming or reordering
     * a constant changes what matches.
     */
    public enum PunchNotificationTypes {
        EMERGENCYDECLARED, EMERGENCYRESOLVED, EMERGENCYUPDATE, ANNOUNCE, MASSUPDATE, ORGTIP,
        LOCKDOWN, NOTIFY, ATTENDANCE, CHAT, GENERICREMINDER, PUBLICTIP
    }

    /**
     * Null until set, so switching on it before then throws a NullPointerException.
     */
    private PunchNotificationTypes punchNotificationTypes;
    /**
     * The id of the item the notification is about, such as an emergency, as opposed to an id of
     * the notification itself.
     */
    private String notificationID;
    private String notificationTitle;
    private String notificationMessage;
    private String notificationSound;

    public PunchNotificationTypes getPunchNotificationTypes() {
        return punchNotificationTypes;
    }

    public void setPunchNotificationTypes(PunchNotificationTypes punchNotificationTypes) {
        this.punchNotificationTypes = punchNotificationTypes;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationSound() {
        return notificationSound;
    }

    public void setNotificationSound(String notificationSound) {
        this.notificationSound = notificationSound;
    }
}
