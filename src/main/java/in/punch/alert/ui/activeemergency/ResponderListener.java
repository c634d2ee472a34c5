/*
 * Selection callbacks for a responder list: one responder selected, one deselected, or every
 * responder toggled at once.
 */
package in.punch.alert.ui.activeemergency;

import in.punch.alert.api.v2.model.company.EmergencyResponder;

public interface ResponderListener{

     void onResponderSelected(EmergencyResponder responder);
     void onAllRespondersToggled(boolean allSelected);
     void onResponderDeselected(EmergencyResponder responder);
}
