/*
 * Holds one question record: ID, text and active flag, all as strings with getters and setters.
 */
package in.punch.alert.api.v3.models.response;

import java.io.Serializable;

public class SentryQuestions implements Serializable {
    private String ID;
    private String Question;
    /**
     * Kept as text; callers must interpret values themselves, since nothing here converts this to
     * a boolean.
     */
    private String IsActive;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }
}
