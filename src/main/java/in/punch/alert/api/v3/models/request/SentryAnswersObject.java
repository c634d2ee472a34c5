/*
 * Stores the answers array and media object it is given; the array is not copied, and there are no
 * getters.
 */
package in.punch.alert.api.v3.models.request;

public class SentryAnswersObject {

    public SentryAnswersObject(SentryAnswers[] answers,SentryMedia media) {
        this.oAnswers = answers;
        this.oMedia = media;
    }

    private SentryAnswers[] oAnswers;
    private SentryMedia oMedia;

}
