/*
 * Wraps a list of UserAvailabilityModel under the field oAvails; setoOrgAvailability stores the
 * list reference itself, not a copy.
 */
package in.punch.alert.api.v3.models.request;

import java.util.List;

public class UserAvailabilityBaseModel {
    private List<UserAvailabilityModel> oAvails;


    public void setoOrgAvailability(List<UserAvailabilityModel> oOrgAvailabilityModel) {
        this.oAvails = oOrgAvailabilityModel;
    }
}
