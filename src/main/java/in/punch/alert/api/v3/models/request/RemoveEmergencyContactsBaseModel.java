/*
 * Wraps one RemoveEmergencyContactsModel in the field o911PlusRemoveSubscriberContact; the
 * setter's name differs from the field, and there is no getter.
 */
package in.punch.alert.api.v3.models.request;

public class RemoveEmergencyContactsBaseModel {
    private RemoveEmergencyContactsModel o911PlusRemoveSubscriberContact;

    public void setRemoveEmergencyContactsModel(RemoveEmergencyContactsModel o911PlusRemoveSubscriberContact) {
        this.o911PlusRemoveSubscriberContact = o911PlusRemoveSubscriberContact;
    }

}
