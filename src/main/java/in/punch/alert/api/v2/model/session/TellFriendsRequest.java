/*
 * Wraps a user id and the recipient emails into oTellAFriend; the recipients go as one unsplit
 * string.
 */
package in.punch.alert.api.v2.model.session;

public class TellFriendsRequest {

    public TellAFriend oTellAFriend;

    public TellFriendsRequest(String userId, String recipientEmails){
        oTellAFriend = new TellAFriend();
        oTellAFriend.UserID = userId;
        oTellAFriend.Recips = recipientEmails;
    }

    public static class TellAFriend{
        public String UserID;
        public String Recips;
    }
}
