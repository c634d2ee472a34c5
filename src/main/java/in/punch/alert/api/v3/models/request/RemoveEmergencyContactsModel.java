/*
 * Holds one ID string, with a plain getter and setter.
 */
package in.punch.alert.api.v3.models.request;

public class RemoveEmergencyContactsModel {
    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
