/*
 * Wraps one FollowUnfollowRequest under the field oFollowingList; it has a setter and no getter.
 */
package in.punch.alert.api.v3.models.request;

public class FollowUnfollowRequestBody {
    private FollowUnfollowRequest oFollowingList;


    public void setoFollowingList(FollowUnfollowRequest oFollowingList) {
        this.oFollowingList = oFollowingList;
    }
}
