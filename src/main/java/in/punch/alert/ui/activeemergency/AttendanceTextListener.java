package in.punch.alert.ui.activeemergency;

/**
 * callback to receive attendance data
 */

interface AttendanceTextListener {

    /**
     * type names the prompt that produced the text. data may be empty.
     */
    void onTextSubmitted(String data, AttendancePopUpFragment.TextDialogType type);

}
