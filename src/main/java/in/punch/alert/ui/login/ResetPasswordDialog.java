/*
 * Shows a confirmation dialog for a password reset. showResetDialog inflates the layout, fills the
 * heading by formatting the reset_password string with the given email or phone, wires both
 * buttons to this class and shows the dialog. Send link calls the listener's resetPassword and
 * closes the dialog; cancel only closes it.
 */
package in.punch.alert.ui.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.punch.alert.R;

public class ResetPasswordDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private LoginCallbacks listener;

    protected ResetPasswordDialog(Context context, LoginCallbacks listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public void showResetDialog(String emailOrPhone) {
        // Inflated without a parent, so the layout is attached only through setView before show.
        View layout = getLayoutInflater().inflate(R.layout.dialog_reset_password, null, false);
        setView(layout);
        TextView messageTextView = layout.findViewById(R.id.tv_resend_password_heading);
        messageTextView.setText(String.format(context.getString(R.string.reset_password), emailOrPhone));
        layout.findViewById(R.id.btn_send_link).setOnClickListener(this);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the two wired buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_send_link:
                listener.resetPassword();
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
