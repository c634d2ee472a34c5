/*
 * Holds two unannotated String fields whose names, PAL and Orgs, are what a reflective parser
 * matches. @Keep stops shrinkers from renaming them.
 */
package in.punch.alert.api.v3.models.response;

import androidx.annotation.Keep;

@Keep
public class UserAvailabilityResponseModel {
    private String PAL;
    private String Orgs;

    public String getPAL() {
        return PAL;
    }

    public void setPAL(String PAL) {
        this.PAL = PAL;
    }

    public String getOrgs() {
        return Orgs;
    }

    public void setOrgs(String orgs) {
        this.Orgs = orgs;
    }
}
