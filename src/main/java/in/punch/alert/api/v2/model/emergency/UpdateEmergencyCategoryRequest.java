/*
 * Builds a category change request. The constructor copies the user, emergency and category IDs
 * into the nested oEmergencyCategory and always sets DeviceID to "1".
 */
package in.punch.alert.api.v2.model.emergency;

public class UpdateEmergencyCategoryRequest {

    public UpdateEmergencyCategory oEmergencyCategory = new UpdateEmergencyCategory();

    public UpdateEmergencyCategoryRequest(String userID, String iD, String categoryID) {
        oEmergencyCategory.UserID = userID;
        oEmergencyCategory.EmergencyID = iD;
        oEmergencyCategory.CategoryID = categoryID;
        oEmergencyCategory.DeviceID = "1";
    }

    /**
     * Because this is a non-static inner class, each instance holds a reference to its enclosing
     * request.
     */
    public class UpdateEmergencyCategory {
        public String CategoryID;
        public String DeviceID;
        public String EmergencyID;
        public String UserID;
    }
}
