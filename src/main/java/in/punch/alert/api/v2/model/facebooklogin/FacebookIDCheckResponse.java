/*
 * Holds an API key and email address returned by a Facebook ID check.
 */
package in.punch.alert.api.v2.model.facebooklogin;

public class FacebookIDCheckResponse {

    public String ApiKey;
    public String EmailAddress;

}
