/*
 * Wraps one PALResolveHelpRequest under oResolvePALEmergency, which stays null until the setter
 * runs.
 */
package in.punch.alert.api.v2.model.pal;

public class PALResolveHelpRequestModel {

    private PALResolveHelpRequest oResolvePALEmergency;

    public void setoResolvePALEmergency(PALResolveHelpRequest oResolvePALEmergency) {
        this.oResolvePALEmergency = oResolvePALEmergency;
    }
}
