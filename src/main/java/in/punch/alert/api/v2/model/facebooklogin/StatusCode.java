/*
 * Holds a single status string returned by the server.
 */
package in.punch.alert.api.v2.model.facebooklogin;

public class StatusCode {

    public String Status;

}
