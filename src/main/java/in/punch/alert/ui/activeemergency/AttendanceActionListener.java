/*
 * Callback contract for an attendance pop-up: dismissal, a finished attendance report, or entered
 * text of a given dialog type.
 */
package in.punch.alert.ui.activeemergency;

import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;

interface AttendanceActionListener {

    void onDismiss();
    void onAttendanceReport(AttendanceDetailsRequestBaseModel attendanceReport);
    void onAttendanceText(AttendancePopUpFragment.TextDialogType type, String data);

}
