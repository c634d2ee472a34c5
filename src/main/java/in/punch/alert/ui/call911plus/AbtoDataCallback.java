/*
 * Receives the result of fetching alert data: either an error or the ready data object.
 */
package in.punch.alert.ui.call911plus;

import in.punch.alert.datamodels.ABTODataObject;

public interface AbtoDataCallback {
    void onError();
    void onDataReady(ABTODataObject dataObject);
}
