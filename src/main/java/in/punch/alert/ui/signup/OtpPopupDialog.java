/*
 * Builds an AlertDialog showing the phone number a code would be resent to. It routes resend,
 * edit-number and cancel taps to an OtpListener and dismisses the dialog in each case.
 */
package in.punch.alert.ui.signup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.punch.alert.R;

public class OtpPopupDialog extends AlertDialog implements View.OnClickListener {

    private OtpListener listener;

    public OtpPopupDialog(Context context, OtpListener listener) {
        super(context);
        this.listener = listener;
    }

    public void showPhoneNumberPopup(String phoneNumber) {
        View otpView = getLayoutInflater().inflate(R.layout.fragment_otp_popup, null, false);
        // The view is set before show, so it is part of the dialog when the dialog is first
        // created.
        setView(otpView);
        TextView tv = (TextView) otpView.findViewById(R.id.resend_ph_no_txt);
        tv.setText(String.format("Resend text message to:\n%s", phoneNumber));
        otpView.findViewById(R.id.resend_txt_msg).setOnClickListener(this);
        otpView.findViewById(R.id.edit_ph_no).setOnClickListener(this);
        otpView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_txt_msg:
                // Here the listener runs before dismiss for both resend and edit.
                listener.onResendOtpRequested();
                dismiss();
                break;
            case R.id.edit_ph_no:
                listener.onEditNumberRequested();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
