/*
 * Callback that receives the list of device contacts once loading finishes.
 */
package in.punch.alert.ui.emeregencycontacts;

import in.punch.alert.datamodels.EmergencyContactsDataModel;

import java.util.List;

interface ContactsLoadListener {
    void onContactsLoaded(List<EmergencyContactsDataModel> contacts);
}
