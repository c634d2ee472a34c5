package in.punch.alert.ui.activeemergency;

/**
 * What the message being composed carries: plain text, or a photo, audio or video attachment.
 */
public enum SelectedSubmission {
    TEXT, PHOTO, AUDIO, VIDEO
}
