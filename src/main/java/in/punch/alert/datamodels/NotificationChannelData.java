/*
 * Pairs a notification channel's id and name with the key of its sound. All three values are fixed
 * in the constructor, and the class has no setters.
 */
package in.punch.alert.datamodels;

/**
 * A notification channel and the raw sound file it plays.
 */
public class NotificationChannelData {

    private String soundKey;
    private String channelID;
    private String channelName;

    public NotificationChannelData(String soundKey, String channelID, String channelName) {
        this.soundKey = soundKey;
        this.channelID = channelID;
        this.channelName = channelName;
    }

    public String getSoundKey() {
        return soundKey;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getChannelName() {
        return channelName;
    }
}
