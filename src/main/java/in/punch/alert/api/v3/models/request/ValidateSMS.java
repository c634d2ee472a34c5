/*
 * Holds one Code string with a plain getter and setter.
 */
package in.punch.alert.api.v3.models.request;

public class ValidateSMS {

    private String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
