/*
 * Row actions for a list: join code entry, follow, unfollow.
 */
package in.punch.alert.ui.explore;

interface ListActionListener {
    void onJoinCodeRequested(String listID);

    void onFollowRequested(String listID);

    void onUnfollowRequested(String listID);
}
