/*
 * Request body carrying one email address, fixed at construction, with no accessors.
 */
package in.punch.alert.api.v3.models.request;

public class AddEmailToAccountRequestModel {

    private String Email;

    public AddEmailToAccountRequestModel(String Email) {
        this.Email = Email;
    }

}
