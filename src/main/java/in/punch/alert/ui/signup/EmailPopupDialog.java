/*
 * Builds an AlertDialog that shows the email a verification would be resent to. It routes its
 * three buttons to an EmailPopupListener: resend, edit the address, or cancel. Each button
 * dismisses the dialog.
 */
package in.punch.alert.ui.signup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.punch.alert.R;

public class EmailPopupDialog extends AlertDialog implements View.OnClickListener {

    private EmailPopupListener listener;

    public EmailPopupDialog(Context context, EmailPopupListener listener) {
        super(context);
        this.listener = listener;
    }

    public void showEmailPopup(String email) {
        View emailView = getLayoutInflater().inflate(R.layout.fragment_email_popup, null, false);
        // setView is called before show, so the inflated layout is in place when the dialog is
        // first created.
        setView(emailView);
        TextView tv = (TextView) emailView.findViewById(R.id.resend_email_txt);
        tv.setText(String.format("Resend email to:\n%s", email));
        emailView.findViewById(R.id.resend_txt_msg).setOnClickListener(this);
        emailView.findViewById(R.id.edit_email_address).setOnClickListener(this);
        emailView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_txt_msg:
                // The dialog is dismissed before the resend callback runs, while edit calls the
                // listener first and then dismisses.
                dismiss();
                listener.onResendEmailRequested();
                break;
            case R.id.edit_email_address:
                listener.onEditEmailRequested();
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
