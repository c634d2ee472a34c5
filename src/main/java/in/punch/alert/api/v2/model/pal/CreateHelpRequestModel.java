/*
 * Wraps one CreateHelpRequest in the field oCreatePALEmergency, which its setter assigns.
 */
package in.punch.alert.api.v2.model.pal;

public class CreateHelpRequestModel {

    CreateHelpRequest oCreatePALEmergency;

    public void setCreateHelpRequest(CreateHelpRequest oCreatePALEmergency) {
        this.oCreatePALEmergency = oCreatePALEmergency;
    }
}
