/*
 * Holds the IsActive result as a String, so callers compare its text.
 */
package in.punch.alert.api.v2.model.emergency;

public class GetEmergencyIsActiveResponse {

    public String IsActive;
}
