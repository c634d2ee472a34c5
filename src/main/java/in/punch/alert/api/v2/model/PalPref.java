/*
 * Holds a user's preferences as strings: user ID, nickname and availability, each with a getter
 * and setter.
 */
package in.punch.alert.api.v2.model;

public class PalPref {

    private String UserID;
    private String Nickname;
    /**
     * Availability is text, not a boolean, so the value is stored exactly as given.
     */
    private String Available;

    public String getUserID() {
        return UserID;
}

    public void setUserID(String userID) {
        UserID = userID;
}

    public String getNickname() {
        return Nickname;
}

    public void setNickname(String nickname) {
        Nickname = nickname;
}

    public String getAvailable() {
        return Available;
}

    public void setAvailable(String available) {
        Available = available;
}
}
