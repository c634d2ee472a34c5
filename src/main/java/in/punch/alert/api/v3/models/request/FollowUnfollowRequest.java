/*
 * Holds a list ID, a join code and a follow flag as strings for a follow or unfollow call.
 */
package in.punch.alert.api.v3.models.request;

public class FollowUnfollowRequest {
    private String ListID;
    private String JoinCode;
    private String Following;


    public String getListID() {
        return ListID;
    }

    public void setListID(String listID) {
        ListID = listID;
    }

    public String getJoinCode() {
        return JoinCode;
    }

    public void setJoinCode(String joinCode) {
        JoinCode = joinCode;
    }

    /**
     * The accessor pair named Follow reads and writes the Following field.
     */
    public String getFollow() {
        return Following;
    }

    public void setFollow(String follow) {
        Following = follow;
    }
}
