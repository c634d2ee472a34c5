package in.punch.alert.ui.activeemergency.responder;

/**
 * A share choice taken from ShareUpdateBottomSheet (the roles and the reporter flag); the sheet
 * hands it to its host as a ResultCallback2.
 */
public interface ResultCallback extends ResultCallback2 {
}
