/*
 * Holds a pass address and an expiry flag, both set once through the constructor and read through
 * getters.
 */
package in.punch.alert.api.v3.models.response;

import java.io.Serializable;

public class SentryPassDetails implements Serializable
{

    private String PassUri;

    public boolean getIsExpired() {
        // Only the exact string "1" means expired, and null is treated as expired too. For
        // example, "0" and "true" both return false.
        return IsExpired != null ? IsExpired.equals("1") : true;
    }

    private String IsExpired;


    public SentryPassDetails(String isExpired, String uri){
        IsExpired = isExpired;
        PassUri = uri;
    }

    public String getPassUri() {
        return PassUri;
    }

}
