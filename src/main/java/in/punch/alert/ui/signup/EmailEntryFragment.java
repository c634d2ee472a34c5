/*
 * Collects an email address during sign-up. On the Done key or the verification button it
 * validates the address, stores it in the shared SignUpModel and asks SignUpApiClient to send a
 * verification. String messages on the app-wide EventBus are shown as errors on the email field.
 * The subscription opens in onCreate, closes in onDestroyView and reopens in onCreateView when the
 * view is rebuilt. A successful send reaches onApiResult, which toasts the server message and
 * tells the host through SignUpListener.
 */
package in.punch.alert.ui.signup;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.request.SendVerification;
import in.punch.alert.api.v3.models.request.SendVerificationBaseModel;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;
import rx.Subscription;
import rx.functions.Action1;

public class EmailEntryFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Host activity, cast in onCreate, so the host must implement SignUpListener or
     * ClassCastException is thrown; it receives onVerificationSent after a successful send.
     */
    private SignUpListener listener;
    private View rootView;
    private EditText emailField;
    /**
     * Live EventBus subscription; it is null before onCreate and unsubscribed after onDestroyView,
     * which is how onCreateView knows to subscribe again.
     */
    private Subscription subscription;


    public static EmailEntryFragment newInstance() {
        EmailEntryFragment fragment = new EmailEntryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (SignUpListener) getActivity();
        subscribeToResponses();
    }

    // subscribe to EventBus messages
    private void subscribeToResponses() {
        // Every String event is treated as an error message for the email field; events of other
        // types on the shared bus are ignored.
        subscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof String) {
                    String error = (String) event;
                    showEmailError(error);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_email_layout, container, false);
        bindViews();
        // After a return from the back stack the view is recreated but onCreate does not run
        // again, so the subscription closed in onDestroyView is reopened here.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscribeToResponses();
        }
        return rootView;
    }

    private void bindViews() {
        emailField = (EditText) rootView.findViewById(R.id.edt_email);
        emailField.setOnEditorActionListener(this);

        rootView.findViewById(R.id.back_arrow).setOnClickListener(this);
        rootView.findViewById(R.id.ph_no_txt).setOnClickListener(this);

        rootView.findViewById(R.id.btn_verification_email).setOnClickListener(this);
        rootView.findViewById(R.id.email_cross_img).setOnClickListener(this);

        watchEmailField();
        emailField.requestFocus();

    }


    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown after a 500 ms delay on a new Handler; the fragment may be
        // detached by then, so a null activity ends the runnable early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtils.showKeyboard(getActivity().getCurrentFocus(), getActivity());
            }
        }, 500);
    }

    private void showEmailError(String error) {
        // setError attaches the message to the field, and requestFocus moves the caret there so
        // the error is shown on the field the user must fix.
        emailField.setError(error);
        emailField.requestFocus();
    }

    private void submitEmail() {
        String email = ((EditText) rootView.findViewById(R.id.edt_email)).getText().toString();
        // isAdded guards the getString calls inside isEmailValid, which need an attached fragment;
        // if either check fails, nothing is saved or sent.
        if (isAdded() && isEmailValid(email)) {
            SignUpModel.getInstance().setEmailID(email);
            sendVerification(email);
        }
    }

    // send verification to the entered email
    private void sendVerification(String email) {
        SendVerification sendVerification = new SendVerification();
        sendVerification.setCountry("");
        sendVerification.setUserID(SignUpModel.getInstance().getUserID());
        sendVerification.setVType("1");
        sendVerification.setVariable(email);

        SendVerificationBaseModel sendVerificationBaseModel = new SendVerificationBaseModel();
        sendVerificationBaseModel.setoCreateUserSend(sendVerification);
        // The tag, including its trailing space, must match the case in onApiResult exactly, or
        // the result is not handled.
        SignUpApiClient.getInstance().sendVerification(sendVerificationBaseModel, "SIGN_UP_SEND_VERIFICATION ");
    }


    private boolean isEmailValid(String email) {
        // Both checks always run; for blank input such as "   " the empty message is set first,
        // and if isValidEmailFormat also rejects it, the format message is set last and is the one
        // shown.
        boolean valid = true;

        if (email.trim().isEmpty()) {
            showEmailError(getString(R.string.email_empty));
            valid = false;
        }


        if (!isValidEmailFormat(email)) {
            showEmailError(getString(R.string.invalid_email));
            valid = false;
        }
        return valid;
    }

    private void watchEmailField() {
        bindClearButton(R.id.edt_email, R.id.email_cross_img);
    }

    /**
     * Shows the cross image while the field has text and hides it with GONE when it is empty;
     * tapping the cross sets empty text, which runs afterTextChanged and hides the cross again.
     */
    private void bindClearButton(final int inputId, final int crossImgId) {
        final EditText editText = (EditText) rootView.findViewById(inputId);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().toString().length() > 0) {
                    rootView.findViewById(crossImgId).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(crossImgId).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the phone-number link both act as a back press.
        switch (v.getId()) {
            case R.id.btn_verification_email:
                submitEmail();
                break;
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.ph_no_txt:
                getActivity().onBackPressed();
                break;

            case R.id.email_cross_img:
                emailField.setText("");
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME Done action submits and is consumed; other actions return false, so default
        // handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitEmail();
            return true;
        }
        return false;
    }

    @Override
    public void onApiResult(Object response, String tag) {
        switch (tag) {
            case "SIGN_UP_SEND_VERIFICATION ":
                // The response for this tag is cast to String, so it must be the message text; it
                // is toasted before the host moves on via onVerificationSent.
                String message = (String) response;
                UiHelper.showBottomToast(getActivity(), message, false);
                listener.onVerificationSent();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing together with the view stops bus events from calling showEmailError on a
        // view that no longer exists.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
