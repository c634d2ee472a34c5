/*
 * Bottom-sheet dialog for typing a free-text attendance list. It reads its dialog type and
 * starting text from arguments and sets the header and hint by type. It opens fully expanded, with
 * the keyboard resizing the window. On either close or done, it hands the typed text and type back
 * to the host activity through AttendanceTextListener and then removes itself.
 */
package in.punch.alert.ui.activeemergency;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.punch.alert.R;

public class AttendanceTextDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private EditText inputField;
    private AttendancePopUpFragment.TextDialogType dialogType;
    private AttendanceTextListener listener;
    private String initialText;
    private TextView headerText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Runs once the sheet is shown: it looks up the sheet container by the Material id and
        // forces it to the expanded state, so the input is fully visible rather than a partly
        // collapsed sheet.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement AttendanceTextListener, otherwise this cast throws
        // ClassCastException.
        listener = (AttendanceTextListener) getActivity();

        Bundle extras = getArguments();
        if (extras != null) {
            // Both keys must be present; if either is missing, dialogType stays null and the
            // switch in onViewCreated throws NullPointerException.
            if (extras.containsKey("Attendance_Text_Type") && extras.containsKey("Attendance_Text")) {
                dialogType = (AttendancePopUpFragment.TextDialogType) extras.getSerializable("Attendance_Text_Type");
                initialText = extras.getString("Attendance_Text", "");
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance_text_dialog, container, false);


        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the text field and done
        // button stay on screen.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        headerText = (TextView) view.findViewById(R.id.tv_attendance_text_header);
        inputField = (EditText) view.findViewById(R.id.et_attendance);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_att_done).setOnClickListener(this);

        // Prefills earlier text so reopening the sheet continues the same list; a null or empty
        // value leaves only the hint showing.
        if (initialText != null) {
            if (initialText.length() > 0) {
                inputField.append(initialText);

            }
        }

        switch(dialogType){
            case MISSINGSOME:
                headerText.setText("Who\u2019s missing?");
                inputField.setHint("Who\u2019s missing?");
                break;
            case GUESTS:
                headerText.setText("List guests");
                inputField.setHint("Who\u2019re the guests?");
                break;
            case EXTRAS:
                headerText.setText("List extras");
                inputField.setHint("Who\u2019s extra?");
                break;
        }



    }

    @Override
    public void onClick(View v) {


        // Close and done share one path: either button submits whatever is in the field, possibly
        // empty, then removes the sheet through the activity's fragment manager.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_att_done:
                listener.onTextSubmitted(inputField.getText().toString(), dialogType);

                getActivity().getSupportFragmentManager().beginTransaction().remove(AttendanceTextDialogFragment.this).commit();
                break;
        }
    }
}
