/*
 * Pairs one question ID with its answer string; the constructor sets both, and the setters can
 * replace either one.
 */
package in.punch.alert.api.v3.models.request;

public class SentryAnswers {

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public SentryAnswers(String questionID, String answer) {
        QuestionID = questionID;
        Answer = answer;
    }

    /**
     * These fields are declared after the methods that use them, which Java allows.
     */
    private String QuestionID;
    private String Answer;
}
