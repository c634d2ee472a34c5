/*
 * Serializable record of a responder's login email, full name, phone number and user ID.
 */
package in.punch.alert.api.v2.model.company;

import java.io.Serializable;

public class EmergencyResponder implements Serializable {
    public String LoginEmail;
    public String Fullname;
    public String PhoneNumber;
    public String UserID;
}
