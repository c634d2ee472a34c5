/*
 * Callback through which an emergency contact is reported as added to, or removed from, the chosen
 * set.
 */
package in.punch.alert.ui.emeregencycontacts;

import in.punch.alert.datamodels.EmergencyContactsDataModel;

interface EmergencyContactListener {
    void onContactAdded(EmergencyContactsDataModel emergencyContactsModel);

    void onContactRemoved(EmergencyContactsDataModel emergencyContactsModel);
}
