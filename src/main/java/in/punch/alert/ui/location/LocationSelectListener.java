/*
 * Receives a tapped search result, or a plain message string such as a show-more request.
 */
package in.punch.alert.ui.location;

import in.punch.alert.datamodels.LocationSearchResult;

public interface LocationSelectListener {
    void onLocationSelected(LocationSearchResult data);
    void onMessage(String msg);
}
