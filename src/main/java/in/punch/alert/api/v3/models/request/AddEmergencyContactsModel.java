/*
 * One emergency contact as a name and a phone number, both plain strings stored as given with no
 * validation or formatting.
 */
package in.punch.alert.api.v3.models.request;

public class AddEmergencyContactsModel {

    private String Name;
    private String PhoneNumber;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
