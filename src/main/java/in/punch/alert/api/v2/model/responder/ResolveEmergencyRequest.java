/*
 * Wraps a resolve action, made of user, emergency and notes, inside oResolve, which the
 * constructor fills.
 */
package in.punch.alert.api.v2.model.responder;

import in.punch.alert.datamodels.BaseRequestWithDeviceInfo;

public class ResolveEmergencyRequest {

    public ResolveEmergency oResolve;

    public ResolveEmergencyRequest(String userId, String emergencyId, String notes) {
        oResolve = new ResolveEmergency();
        oResolve.UserID = userId;
        oResolve.EmergencyID = emergencyId;
        oResolve.Notes = notes;
    }


    /**
     * Inherits whatever device information BaseRequestWithDeviceInfo supplies alongside the three
     * fields.
     */
    public class ResolveEmergency extends BaseRequestWithDeviceInfo {

        public String UserID;
        public String EmergencyID;
        public String Notes;
    }
}
