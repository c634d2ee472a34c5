/*
 * Holds a single Media string with a plain getter and setter.
 */
package in.punch.alert.api.v3.models.request;

public class SentryMedia {

    private String Media;

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }
}
