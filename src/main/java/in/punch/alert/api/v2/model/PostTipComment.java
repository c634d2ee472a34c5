/*
 * Carries a comment to post on a tip: the author's user ID, the tip ID and the message text, each
 * with a getter and setter. PostCommentModel wraps it.
 */
package in.punch.alert.api.v2.model;

public class PostTipComment {
    private String UserID;
    private String TipID;
    private String Msg;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getTipID() {
        return TipID;
    }

    public void setTipID(String tipID) {
        TipID = tipID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
