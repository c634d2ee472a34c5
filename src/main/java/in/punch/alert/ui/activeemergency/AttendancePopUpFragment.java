/*
 * Click handler for an attendance form made of five checkboxes: missing some, have everyone, don't
 * have anyone, guests and extras. Each tap sets the related boxes by hand to keep the exclusive
 * choices apart. Taps on missing, extras and guests also ask the AttendanceActionListener for
 * notes text, passing the current notes. The submit tap turns the box states and the three notes
 * strings into an AttendanceDetailsRequestBaseModel for the listener.
 */
package in.punch.alert.ui.activeemergency;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.util.UiHelper;

class AttendancePopUpFragment implements View.OnClickListener {
    private Context context;
    private CheckBox haveEveryone;
    private CheckBox missingSome;
    private CheckBox dontAnyone;
    private CheckBox guests;
    private CheckBox extras;


    /**
     * Tells the listener which notes dialog to open; AttendancePopUpWindow refers to this enum
     * too.
     */
    enum TextDialogType {
        MISSINGSOME, EXTRAS, GUESTS
    }

    private AttendanceActionListener listener;

    @Override
    public void onClick(View v) {

        // Every case sets its states with explicit setChecked calls instead of relying on the
        // checkbox toggle. Each case depends on the tapped view's id.
        switch (v.getId()) {
            // "Don't have anyone" excludes every other choice, so it clears all four other boxes,
            // guests and extras included.
            case R.id.bt_att_dont_anyone:
                haveEveryone.setChecked(false);
                missingSome.setChecked(false);
                dontAnyone.setChecked(true);
                guests.setChecked(false);
                extras.setChecked(false);
                guests.setChecked(false);
                break;
            // "Have everyone" only clears missing and none; guests and extras stay as they were.
            case R.id.bt_att_have_everyone:

                haveEveryone.setChecked(true);
                missingSome.setChecked(false);
                dontAnyone.setChecked(false);
                break;
            // Extras and guests can't go with "none". The current notes are passed on so the
            // listener can prefill its text dialog.
            case R.id.bt_att_extras:

                dontAnyone.setChecked(false);
                extras.setChecked(true);
                listener.onAttendanceText(AttendancePopUpFragment.TextDialogType.EXTRAS, extrasNotes);
                break;
            case R.id.bt_att_guests:
                dontAnyone.setChecked(false);
                guests.setChecked(true);
                listener.onAttendanceText(AttendancePopUpFragment.TextDialogType.GUESTS, guestsNotes);

                break;
            case R.id.bt_att_missing_some:
                haveEveryone.setChecked(false);
                dontAnyone.setChecked(false);
                missingSome.setChecked(true);
                listener.onAttendanceText(AttendancePopUpFragment.TextDialogType.MISSINGSOME, missingNotes);
                break;
            // The listener receives null when buildRequest rejects the selection.
            case R.id.btn_submit:
                listener.onAttendanceReport(buildRequest());
                break;
            default:
                break;
        }
    }

    /**
     * At least one of missing, everyone or none must be checked. Extras or guests alone give a
     * toast and a null result. Each checked category becomes a "1" flag on a model whose other
     * fields are first reset by setOthersToDefault. Example: everyone plus guests checked with
     * empty guest notes gives everyone "1" and guests "0".
     */
    private AttendanceDetailsRequestBaseModel buildRequest() {
        if (!missingSome.isChecked() && !haveEveryone.isChecked() && !dontAnyone.isChecked()) {
            UiHelper.showBottomToast(context, "Please select the attendance type to submit", true);
        } else {
            AttendanceDetailsRequestModel attendanceDetailsRequestModel = new AttendanceDetailsRequestModel();
            attendanceDetailsRequestModel.setUserID(SessionManager.getInstance().getUserId());
            attendanceDetailsRequestModel.setOthersToDefault();
            // The device id is always sent as the fixed string "999".
            attendanceDetailsRequestModel.setDeviceID("999");

            if (haveEveryone.isChecked()) {
                attendanceDetailsRequestModel.setEveryone("1");
            }

            // Extras and missing are flagged only when their notes are non-empty, so a checked box
            // with empty notes sends nothing for that category. isEmpty is called without a null
            // check, so these notes must be set before such a submit.
            if (extras.isChecked() && !extrasNotes.isEmpty()) {
                attendanceDetailsRequestModel.setExtras("1");
                attendanceDetailsRequestModel.setExtrasNotes(extrasNotes);
            }

            if (missingSome.isChecked() && !missingNotes.isEmpty()) {
                attendanceDetailsRequestModel.setMissing("1");
                attendanceDetailsRequestModel.setMissingNotes(missingNotes);
            }

            if (dontAnyone.isChecked()) {
                attendanceDetailsRequestModel.setNone("1");
            }

            // Unlike extras and missing, a checked guests box always sends a value: "0" with empty
            // notes, and "1" with the notes otherwise.
            if (guests.isChecked()) {
                if (guestsNotes.isEmpty()) {
                    attendanceDetailsRequestModel.setGuests("0");
                } else {
                    attendanceDetailsRequestModel.setGuests("1");
                    attendanceDetailsRequestModel.setGuestsNotes(guestsNotes);
                }
            }
            AttendanceDetailsRequestBaseModel attendanceDetailsRequestBaseModel = new AttendanceDetailsRequestBaseModel();
            attendanceDetailsRequestBaseModel.setoSubmitAttendanceReport(attendanceDetailsRequestModel);
            return attendanceDetailsRequestBaseModel;
        }
        return null;
    }

    /**
     * Notes text for missing, extras and guests. onClick hands the current value to the listener,
     * and buildRequest copies it into the request.
     */
    private String missingNotes;
    private String extrasNotes;
    private String guestsNotes;


}
