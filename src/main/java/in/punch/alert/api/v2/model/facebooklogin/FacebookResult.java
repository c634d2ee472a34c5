/*
 * Holds a single result string from a Facebook login call.
 */
package in.punch.alert.api.v2.model.facebooklogin;

public class FacebookResult {

    public String Result;
}
