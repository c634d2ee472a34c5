/*
 * Lets a responder record attendance for one emergency. It reads the org and emergency ids from
 * the launching intent, asks the emergency API for the saved attendance, and fills five toggle
 * rows from the reply. Tapping a row flips its radio button, enables or disables the rows it
 * conflicts with, and shows or hides the matching notes field. The done button turns the checked
 * rows into a request, wraps it in a base model and submits it. When the reply tagged for
 * submission reaches onResponse, the screen returns result 7898 and closes.
 */
package in.punch.alert.ui.activeemergency.responder;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestBaseModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsRequestModel;
import in.punch.alert.api.v2.model.emergency.AttendanceDetailsResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.activeemergency.ActiveEmergencyBaseActivity;

public class AttendanceActivity extends ActiveEmergencyBaseActivity implements View.OnClickListener {

    /**
     * Radio buttons mirror the five attendance options; clicks land on their row layouts, and the
     * radios are only checked or enabled from code.
     */
    private RadioButton allPresentRadio, allPresentExtraRadio, someAbsentRadio, allAbsentRadio, guestRadio;
    /**
     * Free-text notes for the extra, guest and some-missing options; each tap in onClick that
     * shows one of these fields hides the other two.
     */
    private EditText extraDescriptionField, guestsField, missingSomeField;

    /**
     * Replaced by the fetch reply in onResponse; submission builds a fresh request from the radios
     * and fields rather than reusing this model.
     */
    private AttendanceDetailsResponseModel attendance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Extras are read before loadAttendance so the request carries the org and emergency ids,
        // and views are bound first so showAttendance can fill them whenever the reply arrives.
        readIntentExtras();
        setupToolbar();
        bindViews();
        loadAttendance();
    }

    private void loadAttendance() {
        // A defaulted model stands in until the reply tagged EMERGENCY_GET_ATTENDANCE replaces it.
        attendance = new AttendanceDetailsResponseModel();
        attendance.setOthersToDefault();
        // The tag given here is the string onResponse switches on to recognise this reply.
        EmergencyApiClient.getInstance().getAttendance(orgId, emergencyId, "EMERGENCY_GET_ATTENDANCE");
    }

    private void readIntentExtras() {
        // These keys match the extras that EmergencyOptionsActivity puts on the intent when it
        // opens this screen.
        orgId = getIntent().getStringExtra("org_id");
        emergencyId = getIntent().getStringExtra("emergency_id");
    }

    private void bindViews() {
        allPresentRadio = findViewById(R.id.rb_all_present);
        allPresentExtraRadio = findViewById(R.id.rb_all_present_extra);
        someAbsentRadio = findViewById(R.id.rb_some_absent);
        allAbsentRadio = findViewById(R.id.rb_all_absent);
        guestRadio = findViewById(R.id.rb_guest);
        extraDescriptionField = findViewById(R.id.et_extra_description);
        guestsField = findViewById(R.id.et_guests);
        missingSomeField = findViewById(R.id.et_missing_some);
        // Whole rows take the clicks so that each row can toggle its own radio and lock
        // conflicting rows in onClick.
        findViewById(R.id.rl_attendance_all).setOnClickListener(this);
        findViewById(R.id.rl_attendance_all_extra).setOnClickListener(this);
        findViewById(R.id.rl_absent_some).setOnClickListener(this);
        findViewById(R.id.rl_absent_all).setOnClickListener(this);
        findViewById(R.id.rl_guest).setOnClickListener(this);
        findViewById(R.id.bt_done).setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_white);
        setSupportActionBar(toolbar);
        // The action bar is null-checked because it exists only if the toolbar was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Take attendance");
        }
    }

    @Override
    public void onResponse(Object value, String tag) {
        // Replies are told apart by the tag passed with each request; any other tag falls through
        // and is ignored.
        switch (tag) {
            case "EMERGENCY_GET_ATTENDANCE":
                attendance = (AttendanceDetailsResponseModel) value;
                showAttendance(attendance);
                break;
            case "EMERGENCY_SUBMIT_ATTENDANCE":
                // 7898 is the result code EmergencyOptionsActivity checks for in order to close as
                // well.
                setResult(7898);
                finish();
                break;
        }
    }

    private void showAttendance(AttendanceDetailsResponseModel attendance) {
        // Every radio is cleared first so only the options the reply flags end up checked; each
        // flag must equal "1", ignoring case, to check its radio.
        allPresentRadio.setChecked(false);
        allPresentExtraRadio.setChecked(false);
        someAbsentRadio.setChecked(false);
        allAbsentRadio.setChecked(false);
        guestRadio.setChecked(false);
        if (attendance.getEveryone().equalsIgnoreCase("1")) {
            allPresentRadio.setChecked(true);
        }
        // Notes are copied only when their flag is "1", and only the text is set; the field's
        // visibility is left unchanged.
        if (attendance.getExtras().equalsIgnoreCase("1")) {
            allPresentExtraRadio.setChecked(true);
            extraDescriptionField.setText(attendance.getExtrasNotes());
        }
        if (attendance.getMissing().equalsIgnoreCase("1")) {
            someAbsentRadio.setChecked(true);
            missingSomeField.setText(attendance.getMissingNotes());
        }
        if (attendance.getNone().equalsIgnoreCase("1")) {
            allAbsentRadio.setChecked(true);
        }
        if (attendance.getGuests().equalsIgnoreCase("1")) {
            guestRadio.setChecked(true);
            guestsField.setText(attendance.getGuestsNotes());
        }
    }

    @Override
    public void onClick(View v) {
        // Each row acts as a toggle: tapping a checked row unchecks it and releases what it
        // locked, and tapping an unchecked row checks it and locks the options it contradicts.
        switch (v.getId()) {
            case R.id.rl_attendance_all:
                // Checking all present clears and disables both absence rows and their radios;
                // unchecking it re-enables them but leaves their checked state as it is.
                if (allPresentRadio.isChecked()) {
                    allPresentRadio.setChecked(false);
                    findViewById(R.id.rl_absent_some).setEnabled(true);
                    findViewById(R.id.rl_absent_all).setEnabled(true);
                    allAbsentRadio.setEnabled(true);
                    someAbsentRadio.setEnabled(true);
                } else {
                    extraDescriptionField.setVisibility(View.GONE);
                    guestsField.setVisibility(View.GONE);
                    missingSomeField.setVisibility(View.GONE);
                    findViewById(R.id.rl_absent_some).setEnabled(false);
                    findViewById(R.id.rl_absent_all).setEnabled(false);
                    allAbsentRadio.setEnabled(false);
                    someAbsentRadio.setEnabled(false);
                    allPresentRadio.setChecked(true);
                    allAbsentRadio.setChecked(false);
                    someAbsentRadio.setChecked(false);
                }
                break;
            case R.id.rl_attendance_all_extra:
                // The extra row locks nothing; it only shows or hides its description field.
                if (allPresentExtraRadio.isChecked()) {
                    allPresentExtraRadio.setChecked(false);
                    extraDescriptionField.setVisibility(View.GONE);
                } else {
                    allPresentExtraRadio.setChecked(true);
                    extraDescriptionField.setVisibility(View.VISIBLE);
                    guestsField.setVisibility(View.GONE);
                    missingSomeField.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_absent_some:
                // Some absent contradicts both all present and all absent, so checking it clears
                // and disables those two and shows only the missing-notes field.
                if (someAbsentRadio.isChecked()) {
                    someAbsentRadio.setChecked(false);
                    missingSomeField.setVisibility(View.GONE);
                    findViewById(R.id.rl_attendance_all).setEnabled(true);
                    findViewById(R.id.rl_absent_all).setEnabled(true);
                    allPresentRadio.setEnabled(true);
                    allAbsentRadio.setEnabled(true);
                } else {
                    someAbsentRadio.setChecked(true);
                    allPresentRadio.setChecked(false);
                    allAbsentRadio.setChecked(false);
                    findViewById(R.id.rl_attendance_all).setEnabled(false);
                    findViewById(R.id.rl_absent_all).setEnabled(false);
                    allPresentRadio.setEnabled(false);
                    allAbsentRadio.setEnabled(false);
                    extraDescriptionField.setVisibility(View.GONE);
                    guestsField.setVisibility(View.GONE);
                    missingSomeField.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_absent_all:
                // Everyone absent excludes every other option, guests included, so all four other
                // rows are cleared and disabled and every notes field is hidden.
                if (allAbsentRadio.isChecked()) {
                    allAbsentRadio.setChecked(false);
                    findViewById(R.id.rl_attendance_all).setEnabled(true);
                    findViewById(R.id.rl_attendance_all_extra).setEnabled(true);
                    findViewById(R.id.rl_absent_some).setEnabled(true);
                    findViewById(R.id.rl_guest).setEnabled(true);
                    allPresentRadio.setEnabled(true);
                    allPresentExtraRadio.setEnabled(true);
                    someAbsentRadio.setEnabled(true);
                    guestRadio.setEnabled(true);
                } else {
                    allAbsentRadio.setChecked(true);
                    allPresentRadio.setChecked(false);
                    someAbsentRadio.setChecked(false);
                    guestRadio.setChecked(false);
                    allPresentExtraRadio.setChecked(false);
                    findViewById(R.id.rl_attendance_all).setEnabled(false);
                    findViewById(R.id.rl_attendance_all_extra).setEnabled(false);
                    findViewById(R.id.rl_absent_some).setEnabled(false);
                    findViewById(R.id.rl_guest).setEnabled(false);
                    allPresentRadio.setEnabled(false);
                    allPresentExtraRadio.setEnabled(false);
                    someAbsentRadio.setEnabled(false);
                    guestRadio.setEnabled(false);
                    extraDescriptionField.setVisibility(View.GONE);
                    guestsField.setVisibility(View.GONE);
                    missingSomeField.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_guest:
                // The guest row locks nothing and only shows or hides the guests field.
                if (guestRadio.isChecked()) {
                    guestRadio.setChecked(false);
                    guestsField.setVisibility(View.GONE);
                } else {
                    guestRadio.setChecked(true);
                    extraDescriptionField.setVisibility(View.GONE);
                    guestsField.setVisibility(View.VISIBLE);
                    missingSomeField.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_done:
                submitAttendance();
                break;
        }
    }

    private void submitAttendance() {
        AttendanceDetailsRequestModel request = new AttendanceDetailsRequestModel();
        request.setEmergencyID(emergencyId);
        request.setUserID(SessionManager.getInstance().getUserId());
        // Defaults are applied after the ids and before the options, so the setters below override
        // whatever setOthersToDefault filled in.
        request.setOthersToDefault();
        request.setDeviceID("999");
        if (allPresentRadio.isChecked()) {
            request.setEveryone("1");
        }
        if (allPresentExtraRadio.isChecked()) {
            // Extras and missing are sent only with non-empty notes: a checked extras row with a
            // blank field sends neither the flag nor any notes.
            if (!extraDescriptionField.getText().toString().isEmpty()) {
                request.setExtras("1");
                request.setExtrasNotes(extraDescriptionField.getText().toString());
            }
        }
        if (someAbsentRadio.isChecked()) {
            if (!missingSomeField.getText().toString().isEmpty()) {
                request.setMissing("1");
                request.setMissingNotes(missingSomeField.getText().toString());
            }
        }
        if (allAbsentRadio.isChecked()) {
            request.setNone("1");
        }
        if (guestRadio.isChecked()) {
            // Guests is handled differently. A checked row with a blank field sends "0", while
            // typed text such as "two visitors" sends "1" along with that note.
            if (guestsField.getText().toString().isEmpty()) {
                request.setGuests("0");
            } else {
                request.setGuests("1");
                request.setGuestsNotes(guestsField.getText().toString());
            }
        }
        // The request is nested in a base model before sending; its reply comes back tagged
        // EMERGENCY_SUBMIT_ATTENDANCE.
        AttendanceDetailsRequestBaseModel requestBaseModel = new AttendanceDetailsRequestBaseModel();
        requestBaseModel.setoSubmitAttendanceReport(request);
        EmergencyApiClient.getInstance().submitAttendance(orgId, emergencyId, requestBaseModel, "EMERGENCY_SUBMIT_ATTENDANCE");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, so no result is set.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
