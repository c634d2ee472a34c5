/*
 * Names the four home tabs, in order: home, explore, activity and post.
 */
package in.punch.alert.ui.home;

enum TabType {
    HOME,
    EXPLORE,
    ACTIVITY,
    POST,
}
