/*
 * The three response modes an announcement may ask for, passed between screens as a serializable
 * extra.
 */
package in.punch.alert.ui.post.announcements;

public enum AnnouncementResponseTypes {
    YESORNO, SENDLOCATION, NONE
}
