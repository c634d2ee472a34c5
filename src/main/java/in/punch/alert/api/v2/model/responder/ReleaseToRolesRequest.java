/*
 * Builds a release-to-roles request that wraps the user, the emergency and four role flags inside
 * oRelease.
 */
package in.punch.alert.api.v2.model.responder;

public class ReleaseToRolesRequest {

    public ReleaseToRoles oRelease;

    public ReleaseToRolesRequest(String userId, String emergencyId, boolean ul2, boolean ul3, boolean ul4, boolean ul5) {

        oRelease = new ReleaseToRoles();
        oRelease.UserID = userId;
        oRelease.EmergencyID = emergencyId;
        // Each flag is sent as "1" for true and "0" for false.
        oRelease.UL2 = ul2 ? "1" : "0";
        oRelease.UL3 = ul3 ? "1" : "0";
        oRelease.UL4 = ul4 ? "1" : "0";
        oRelease.UL5 = ul5 ? "1" : "0";
    }


    public class ReleaseToRoles {

        public String UserID;
        public String EmergencyID;
        public String UL2;
        public String UL3;
        public String UL4;
        public String UL5;
        /**
         * Every request carries this fixed DeviceID unless a caller overwrites it.
         */
        public String DeviceID = "999999";
    }
}
