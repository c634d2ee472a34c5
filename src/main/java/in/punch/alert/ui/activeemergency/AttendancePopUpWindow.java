/*
 * Popup window showing the attendance checkboxes, a success text and a submit button. The
 * constructor looks up every control in the content view and wires the listeners. "Have everyone"
 * and "don't have anyone" react to check changes, and the other controls react to clicks. populate
 * fills the boxes and notes from a server response. showSuccessMessage swaps the controls for the
 * success text. After each change the submit button is shown only while at least one box is
 * checked. Submitting hands a request built from the boxes and notes to the
 * AttendanceActionListener.
 */
package in.punch.alert.ui.activeemergency;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsResponseModel;
import in.punch.alert.api.v3.session.SessionManager;

class AttendancePopUpWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox haveEveryone;
    private CheckBox missingSome;
    private CheckBox dontAnyone;
    private CheckBox guests;
    private CheckBox extras;
    private TextView successText;
    private Button submitButton;

    private AppCompatActivity activity;

    enum TextDialogType {
        MISSINGSOME, EXTRAS, GUESTS
    }

    private AttendanceActionListener listener;

    /**
     * The passed view becomes the content view, so bindViews can find the attendance ids in it.
     * The listener is stored before binding, because the check-change handlers may call it.
     */
    public AttendancePopUpWindow(View view, int width, int height, AppCompatActivity activity, AttendanceActionListener listener) {
        super(view, width, height);
        this.activity = activity;
        this.listener = listener;

        bindViews(getContentView());
    }

    private void bindViews(View contentView) {
        haveEveryone = contentView.findViewById(R.id.bt_att_have_everyone);
        missingSome = contentView.findViewById(R.id.bt_att_missing_some);
        dontAnyone = contentView.findViewById(R.id.bt_att_dont_anyone);
        successText = contentView.findViewById(R.id.tv_att_success);
        guests = contentView.findViewById(R.id.bt_att_guests);
        extras = contentView.findViewById(R.id.bt_att_extras);
        submitButton = contentView.findViewById(R.id.btn_submit);

        // Check-change listeners also fire when these boxes are checked in code, as populate does,
        // so their exclusion rules always apply. The other boxes use click listeners, so the notes
        // dialog opens only on a user tap.
        haveEveryone.setOnCheckedChangeListener(this);
        missingSome.setOnClickListener(this);
        dontAnyone.setOnCheckedChangeListener(this);
        extras.setOnClickListener(this);
        guests.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Hides submit at once unless the layout starts with a box checked.
        updateSubmitVisibility();
    }


    @Override
    public void onClick(View v) {

        // A CheckBox toggles itself before its click listener runs. Tapping a checked extras or
        // guests box therefore unchecks it, and the case below checks it again. The tap only
        // reopens the notes dialog.
        switch (v.getId()) {
            case R.id.bt_att_extras:
                extras.setChecked(true);
                listener.onAttendanceText(AttendancePopUpFragment.TextDialogType.EXTRAS, extrasNotes);

                break;
            case R.id.bt_att_guests:
                guests.setChecked(true);
                listener.onAttendanceText(AttendancePopUpFragment.TextDialogType.GUESTS, guestsNotes);

                break;
            case R.id.bt_att_missing_some:
                // Clearing these boxes fires onCheckedChanged with false, which only refreshes the
                // submit visibility.
                haveEveryone.setChecked(false);
                dontAnyone.setChecked(false);
                missingSome.setChecked(true);
                listener.onAttendanceText(AttendancePopUpFragment.TextDialogType.MISSINGSOME, missingNotes);
                break;
            // Nothing here requires a particular box to be checked, but the button is hidden while
            // no box is checked.
            case R.id.btn_submit:
                listener.onAttendanceReport(buildRequest());
            default:
                break;
        }

        // Runs after every click so the submit button follows the current box states.
        updateSubmitVisibility();
    }

    /**
     * Notes may be null here, for example after populate with a response lacking notes. Example:
     * extras checked with null extrasNotes adds no extras flag, while guests checked with null
     * notes sends guests "0".
     */
    private AttendanceDetailsRequestBaseModel buildRequest() {
        AttendanceDetailsRequestModel attendanceDetailsRequestModel = new AttendanceDetailsRequestModel();
        attendanceDetailsRequestModel.setUserID(SessionManager.getInstance().getUserId());
        attendanceDetailsRequestModel.setOthersToDefault();
        attendanceDetailsRequestModel.setDeviceID("999");

        if (haveEveryone.isChecked()) {
            attendanceDetailsRequestModel.setEveryone("1");
        }

        if (extras.isChecked() && extrasNotes != null && !extrasNotes.isEmpty()) {
            attendanceDetailsRequestModel.setExtras("1");
            attendanceDetailsRequestModel.setExtrasNotes(extrasNotes);
        }

        if (missingSome.isChecked() && missingNotes != null && !missingNotes.isEmpty()) {
            attendanceDetailsRequestModel.setMissing("1");
            attendanceDetailsRequestModel.setMissingNotes(missingNotes);
        }

        if (dontAnyone.isChecked()) {
            attendanceDetailsRequestModel.setNone("1");
        }

        if (guests.isChecked()) {
            if (guestsNotes == null || guestsNotes.isEmpty()) {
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

    /**
     * Hides the success text and shows the controls again, because the argument false means show.
     * A null model keeps the current box states and only refreshes the submit button. Otherwise
     * each response flag is compared with "1" ignoring case, so its getter must not return null.
     */
    void populate(AttendanceDetailsResponseModel model) {
        successText.setVisibility(View.GONE);
        setControlsVisible(false);

        if (model == null) {
            updateSubmitVisibility();
            return;
        }

        haveEveryone.setChecked(model.getEveryone().equalsIgnoreCase("1"));
        extras.setChecked(model.getExtras().equalsIgnoreCase("1"));
        extrasNotes = model.getExtrasNotes();
        missingSome.setChecked(model.getMissing().equalsIgnoreCase("1"));
        missingNotes = model.getMissingNotes();
        // Checking "none" here fires onCheckedChanged. That clears everyone, missing and extras
        // set above and calls listener.onDismiss. Guests is set after it, so the response's guests
        // value still applies.
        dontAnyone.setChecked(model.getNone().equalsIgnoreCase("1"));
        guests.setChecked(model.getGuests().equalsIgnoreCase("1"));
        guestsNotes = model.getGuestsNotes();


        // Each label shows edit or add text, depending on whether its category is already checked.
        if (extras.isChecked()) {
            extras.setText(R.string.attendance_edit_extras);
        } else {
            extras.setText(R.string.attendance_add_extra);
        }

        if (guests.isChecked()) {
            guests.setText(R.string.attendance_edit_guests);
        } else {
            guests.setText(R.string.attendance_add_guests);
        }

        updateSubmitVisibility();
    }

    /**
     * Loaded from the response in populate, handed to the listener when a notes dialog opens, and
     * copied into the request by buildRequest.
     */
    private String missingNotes;
    private String extrasNotes;
    private String guestsNotes;

    /**
     * Reversed by populate, which hides the text again and shows the controls.
     */
    void showSuccessMessage() {
        successText.setVisibility(View.VISIBLE);
        setControlsVisible(true);
    }

    // true hides the controls, false shows them
    private void setControlsVisible(boolean hide) {
        if (hide) {
            // INVISIBLE keeps each control's space in the layout, so the popup content keeps its
            // size while the success text shows. updateSubmitVisibility instead uses GONE.
            extras.setVisibility(View.INVISIBLE);
            dontAnyone.setVisibility(View.INVISIBLE);
            missingSome.setVisibility(View.INVISIBLE);
            haveEveryone.setVisibility(View.INVISIBLE);
            guests.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.INVISIBLE);
        } else {
            extras.setVisibility(View.VISIBLE);
            dontAnyone.setVisibility(View.VISIBLE);
            missingSome.setVisibility(View.VISIBLE);
            haveEveryone.setVisibility(View.VISIBLE);
            guests.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows submit when any of the five boxes is checked; GONE also removes the button from the
     * layout.
     */
    private void updateSubmitVisibility() {
        if (haveEveryone.isChecked() || dontAnyone.isChecked()
                || missingSome.isChecked() || extras.isChecked() || guests.isChecked()) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only a box becoming checked applies the exclusions; unchecking just refreshes submit. The
     * nested setChecked(false) calls re-enter this method with false and do nothing more.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.bt_att_have_everyone:
                if (isChecked) {
                    missingSome.setChecked(false);
                    dontAnyone.setChecked(false);
                }
                break;
            case R.id.bt_att_dont_anyone:
                if (isChecked) {
                    haveEveryone.setChecked(false);
                    missingSome.setChecked(false);
                    guests.setChecked(false);
                    extras.setChecked(false);
                    // Called whenever "none" becomes checked, either from a tap or from populate.
                    listener.onDismiss();
                }
                break;
        }
        updateSubmitVisibility();
    }
}
