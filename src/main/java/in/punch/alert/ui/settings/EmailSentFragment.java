/*
 * Shows the screen that follows sending a verification email to a changed address, and handles the
 * user's next step from there. The check-mail button opens a confirm dialog whose continue button
 * closes the host activity with RESULT_OK. The "didn't receive" link opens EmailPopupDialog with
 * the session's new email, and that popup calls back through EmailPopupListener. A resend request
 * calls addEmailToAccount tagged "USER_NEW_EMAIL", and the reply comes back through onResponse
 * under the same tag, where it becomes a success or error toast. The tag string is what ties each
 * request to its response.
 */
package in.punch.alert.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.AddEmailToAccountRequestModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.ApiManager;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.signup.EmailPopupDialog;
import in.punch.alert.ui.signup.EmailPopupListener;
import in.punch.alert.util.UiHelper;

public class EmailSentFragment extends BaseFragment implements View.OnClickListener, EmailPopupListener {

    public static EmailSentFragment newInstance() {
        return new EmailSentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification_email_sent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The logo is made INVISIBLE, so it keeps its layout space, while the email text is GONE
        // and collapses.
        view.findViewById(R.id.rel_logo_layout).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.txt_verification_email).setVisibility(View.GONE);
        view.findViewById(R.id.check_mail_btn).setOnClickListener(this);
        view.findViewById(R.id.txt_link_dint_receive_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.check_mail_btn:
                showChangeEmailDialog();
                break;
            case R.id.txt_link_dint_receive_email:
                resendEmail();
                break;
        }
    }

    /**
     * The dialog uses a custom view with its own buttons rather than builder buttons, so each
     * click handler has to dismiss the dialog itself.
     */
    private void showChangeEmailDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_email, null, false);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        dialogView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The result is set before finish() so that the calling activity receives
                // RESULT_OK when this one closes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void resendEmail() {
        // The popup shows the pending new email held in SessionManager, and its resend and edit
        // choices return to this fragment through EmailPopupListener.
        new EmailPopupDialog(getActivity(), this).showEmailPopup(SessionManager.getInstance().getNewEmail());
    }

    @Override
    public void onResponse(Object obj, String identifier) {
        switch (identifier) {
            case "USER_NEW_EMAIL":
                if (((String) obj).contains("ERR")) {
                    UiHelper.showBottomToast(getActivity(), getString(R.string.settings_verify_email_error), true);
                } else {
                    UiHelper.showBottomToast(getActivity(), getString(R.string.settings_verify_email_success), true);
                }
                break;
        }
    }

    @Override
    public void onResendEmailRequested() {
        // The request carries the same session email that the popup displayed, so a resend always
        // targets the address the user just saw.
        AddEmailToAccountRequestModel emailToAccountRequestModel = new AddEmailToAccountRequestModel(SessionManager.getInstance().getNewEmail());
        ApiManager.getInstance().addEmailToAccount(SessionManager.getInstance().getUserId(), emailToAccountRequestModel, "USER_NEW_EMAIL");
    }

    @Override
    public void onEditEmailRequested() {
        // Choosing to edit the email steps back to the previous screen instead of opening an
        // editor here.
        getActivity().onBackPressed();
    }
}
