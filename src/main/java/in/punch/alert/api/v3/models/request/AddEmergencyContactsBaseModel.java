/*
 * Envelope holding a single AddEmergencyContactsModel in the field o911PlusEmergencyContact, set
 * through setO911PlusEmergencyContacts and read back through its getter.
 */
package in.punch.alert.api.v3.models.request;

public class AddEmergencyContactsBaseModel {

    public AddEmergencyContactsModel getO911PlusEmergencyContact() {
        return o911PlusEmergencyContact;
    }

    private AddEmergencyContactsModel o911PlusEmergencyContact;

    public void setO911PlusEmergencyContacts(AddEmergencyContactsModel o911PlusEmergencyContact) {
        this.o911PlusEmergencyContact = o911PlusEmergencyContact;
    }
}
