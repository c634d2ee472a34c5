/*
 * Actions chosen from ShowMoreDialog, each called after it is dismissed.
 */
package in.punch.alert.ui.explore;

interface ShowMoreListener {
    void setFavorite(boolean isFVs);

    void onViewOnMap();

    void onGetDirection();

    void onPostTip();

    void onReportEmergency();
}
