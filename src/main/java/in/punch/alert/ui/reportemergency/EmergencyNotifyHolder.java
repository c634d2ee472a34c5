/*
 * Stores one NotifyEmergencyContactsModel passed in through setNotifyModel and offers no way to
 * read it back.
 */
package in.punch.alert.ui.reportemergency;

import in.punch.alert.api.v3.models.request.NotifyEmergencyContactsModel;

public class EmergencyNotifyHolder {
    private NotifyEmergencyContactsModel notifyModel;

    public void setNotifyModel(NotifyEmergencyContactsModel notifyModel) {
        this.notifyModel = notifyModel;
    }
}
