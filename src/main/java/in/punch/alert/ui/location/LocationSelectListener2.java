/*
 * Declares a single callback that receives a chosen LocationSearchResult.
 */
package in.punch.alert.ui.location;

import in.punch.alert.datamodels.LocationSearchResult;

public interface LocationSelectListener2 {

    void onLocationSelected(LocationSearchResult result);
}
