/*
 * Collects a six-digit code that verifies the secondary phone number stored in SessionManager. All
 * typing goes into a hidden EditText (pinInput); the six visible boxes only display digits. Focus
 * on any box is sent back to the hidden field, onTextChanged copies its characters into the boxes,
 * and onKey handles delete by clearing the last filled box and trimming the hidden text. At six
 * characters the code is read back from the boxes and sent through verifyNewNumberOtp tagged
 * "USER_VERIFY_CODE". A resend goes from OtpPopupDialog through onResendOtpRequested to
 * verifyNewNumber tagged "USER_NEW_NUMBER", and onResponse routes each reply by its tag.
 */
package in.punch.alert.ui.settings;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.VerifyNewNumberOTPRequestModel;
import in.punch.alert.api.v3.models.request.VerifyNewNumberRequestObject;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.ApiManager;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.signup.OtpListener;
import in.punch.alert.ui.signup.OtpPopupDialog;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;

public class OtpVerificationFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, View.OnKeyListener, OtpListener {

    /**
     * Set in onCreateView before setupViews runs, because setupViews finds every view through it.
     */
    private View rootView;

    /**
     * Display-only boxes; their text is written by onTextChanged and onKey, never typed into
     * directly.
     */
    private EditText digit1, digit2, digit3, digit4, digit5, digit6;
    private TextView errorText;
    /**
     * The hidden field that actually receives the keyboard input.
     */
    private EditText pinInput;


    public static OtpVerificationFragment newInstance() {
        return new OtpVerificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_otp_verification, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews(){
        rootView.findViewById(R.id.txt_otp_not_received).setOnClickListener(this);
        rootView.findViewById(R.id.back_arrow).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ph_no_verify_large_header).setVisibility(View.GONE);
        digit1 = (EditText) rootView.findViewById(R.id.edit_text_1);
        digit2 = (EditText) rootView.findViewById(R.id.edit_text_2);
        digit3 = (EditText) rootView.findViewById(R.id.edit_text_3);
        digit4 = (EditText) rootView.findViewById(R.id.edit_text_4);
        digit5 = (EditText) rootView.findViewById(R.id.edit_text_5);
        digit6 = (EditText) rootView.findViewById(R.id.edit_text_6);
        errorText = (TextView) rootView.findViewById(R.id.otp_error_txt);
        pinInput = (EditText) rootView.findViewById(R.id.pin_hidden_edittext);
        // Listeners are bound after all fields are assigned, because bindListeners dereferences
        // every one of them.
        bindListeners();
        // Once digit1 takes focus, onFocusChange moves focus on to pinInput.
        digit1.requestFocus();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(pinInput);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.txt_otp_not_received:
                resendOtp();
                break;
        }
    }

    private void resendOtp() {
        // The popup shows the secondary number with "+" prepended, and its resend and edit choices
        // return through OtpListener.
        new OtpPopupDialog(getActivity(),this).showPhoneNumberPopup("+" + SessionManager.getInstance().getSecondaryPhoneNumber());
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.edit_text_1:
                if (b) {
                    focusField(pinInput);
                    showKeyboard(pinInput);
                }
                break;
            case R.id.edit_text_2:
                if (b) {
                    focusField(pinInput);
                    showKeyboard(pinInput);
                }
                break;
            case R.id.edit_text_3:
                if (b) {
                    focusField(pinInput);
                    showKeyboard(pinInput);
                }
                break;
            case R.id.edit_text_4:
                if (b) {
                    focusField(pinInput);
                    showKeyboard(pinInput);
                }
                break;
            case R.id.edit_text_5:
                if (b) {
                    focusField(pinInput);
                    showKeyboard(pinInput);
                }
                break;
            case R.id.edit_text_6:
                if (b) {
                    focusField(pinInput);
                    showKeyboard(pinInput);
                }
                break;
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only ACTION_DOWN is handled, so each delete press acts once and not again on key up. Key
        // events from the digit boxes match no case and return false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.pin_hidden_edittext:
                    // Delete is consumed by returning true, so the EditText's own deletion doesn't
                    // remove a second character. For example, hidden text "1234" clears digit4 and
                    // then sets pinInput to "123"; that fires onTextChanged at length 3, which
                    // rewrites digit3 as '3' and clears digit4 and digit5.
                    if (i == KeyEvent.KEYCODE_DEL) {
                        // Any error message shown is hidden as soon as the user starts deleting.
                        if (errorText.getVisibility() == View.VISIBLE) {
                            errorText.setVisibility(View.GONE);
                        }
                        if (pinInput.getText().length() == 6)
                            digit6.setText("");
                        else if (pinInput.getText().length() == 5)
                            digit5.setText("");
                        else if (pinInput.getText().length() == 4)
                            digit4.setText("");
                        else if (pinInput.getText().length() == 3)
                            digit3.setText("");
                        else if (pinInput.getText().length() == 2)
                            digit2.setText("");
                        else if (pinInput.getText().length() == 1)
                            digit1.setText("");
                        // With empty hidden text nothing is trimmed, but the key is still
                        // consumed.
                        if (pinInput.length() > 0) {
                            String text = pinInput.getText().toString();
                            pinInput.setText(text.substring(0, text.length() - 1));
                        }
                        return true;
                    }
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    // Mirrors the hidden input's digits into the six visible boxes and submits once complete
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every box is reset to the unfocused style first, so only the next box to fill gets the
        // focused style below.
        setUnfocusedStyle(digit1);
        setUnfocusedStyle(digit2);
        setUnfocusedStyle(digit3);
        setUnfocusedStyle(digit4);
        setUnfocusedStyle(digit5);
        setUnfocusedStyle(digit6);

        // Each branch below six writes only the newest character and clears the boxes after it. Earlier
        // boxes keep what previous changes wrote, so this assumes one character arrives per
        // change. Lengths above six match no branch and change nothing.
        if (charSequence.length() == 0) {
            setFocusedStyle(digit1);
            digit1.setText("");
        } else if (charSequence.length() == 1) {
            setFocusedStyle(digit2);
            digit1.setText(charSequence.charAt(0) + "");
            digit2.setText("");
            digit3.setText("");
            digit4.setText("");
            digit5.setText("");
        } else if (charSequence.length() == 2) {
            setFocusedStyle(digit3);
            digit2.setText(charSequence.charAt(1) + "");
            digit3.setText("");
            digit4.setText("");
            digit5.setText("");
        } else if (charSequence.length() == 3) {
            setFocusedStyle(digit4);
            digit3.setText(charSequence.charAt(2) + "");
            digit4.setText("");
            digit5.setText("");
        } else if (charSequence.length() == 4) {
            setFocusedStyle(digit5);
            digit4.setText(charSequence.charAt(3) + "");
            digit5.setText("");
        } else if (charSequence.length() == 5) {
            setFocusedStyle(digit6);
            digit5.setText(charSequence.charAt(4) + "");
            digit6.setText("");
        } else if (charSequence.length() == 6) {
            // At six characters there is no next box, so none is styled as focused. All six boxes
            // are rewritten from the full string, so they match the hidden text even if several
            // characters arrived at once.
            setUnfocusedStyle(digit6);
            digit1.setText(charSequence.charAt(0) + "");
            digit2.setText(charSequence.charAt(1) + "");
            digit3.setText(charSequence.charAt(2) + "");
            digit4.setText(charSequence.charAt(3) + "");
            digit5.setText(charSequence.charAt(4) + "");
            digit6.setText(charSequence.charAt(5) + "");
            // The code is rebuilt from the boxes just written, so "123456" in pinInput is sent as
            // "123456".
            onOtpEntered(getOtpCode());
            KeyboardUtils.hideKeyboard(digit6, getActivity());
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onResendOtpRequested() {
        // The "USER_NEW_NUMBER" tag routes the reply to the first case of onResponse.
        VerifyNewNumberRequestObject requestObject = new VerifyNewNumberRequestObject(SessionManager.getInstance().getSecondaryPhoneNumber());
        ApiManager.getInstance().verifyNewNumber(SessionManager.getInstance().getUserId(), requestObject, "USER_NEW_NUMBER");
    }

    @Override
    public void onEditNumberRequested() {
        getActivity().onBackPressed();
    }

    @Override
    public void onOtpEntered(String s) {
        VerifyNewNumberOTPRequestModel verifyNewNumberOTPRequestModel;
        // Sends the session's secondary number together with the entered code.
        verifyNewNumberOTPRequestModel = new VerifyNewNumberOTPRequestModel(SessionManager.getInstance().getSecondaryPhoneNumber(), s);
        ApiManager.getInstance().verifyNewNumberOtp(SessionManager.getInstance().getUserId(), verifyNewNumberOTPRequestModel, "USER_VERIFY_CODE");
    }

    private String getOtpCode() {
        // Empty boxes add nothing, so this is shorter than six characters unless every box is
        // filled. The only caller runs after all six have been set.
        return digit1.getText().toString() + digit2.getText().toString() + digit3.getText().toString() + digit4.getText().toString() + digit5.getText().toString() + digit6.getText().toString();
    }

    private void setUnfocusedStyle(EditText editText) {
        // mutate() gives this box its own drawable state, so tinting one background doesn't change
        // the other boxes built from the same resource.
        editText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.grey_transparent), PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(getResources().getColor(R.color.navy));
    }

    /**
     * A null field is ignored. Making the field focusable, including in touch mode, lets
     * requestFocus succeed while the user is interacting by touch.
     */
    public static void focusField(EditText editext) {
        if (editext == null) {
            return;
        } else {
            editext.setFocusable(true);
            editext.setFocusableInTouchMode(true);
            editext.requestFocus();
            return;
        }
    }

    private void setFocusedStyle(EditText editText) {
        // Only the background tint changes, and the text colour stays as setUnfocusedStyle left
        // it.
        editText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.dark_sky_blue), PorterDuff.Mode.SRC_ATOP);
    }

    private void bindListeners() {
        // Only pinInput gets the text watcher. The boxes get focus and key listeners so they can
        // pass focus on to it.
        pinInput.addTextChangedListener(this);
        digit1.setOnFocusChangeListener(this);
        digit2.setOnFocusChangeListener(this);
        digit3.setOnFocusChangeListener(this);
        digit4.setOnFocusChangeListener(this);
        digit5.setOnFocusChangeListener(this);
        digit6.setOnFocusChangeListener(this);
        digit1.setOnKeyListener(this);
        digit2.setOnKeyListener(this);
        digit3.setOnKeyListener(this);
        digit4.setOnKeyListener(this);
        digit5.setOnKeyListener(this);
        digit6.setOnKeyListener(this);
        pinInput.setOnKeyListener(this);
    }

    @Override
    public void onResponse(Object obj, String identifier) {
        switch (identifier) {
            case "USER_NEW_NUMBER":
                String result = (String) obj;
                if (result.contains("ERR")) {
                    if (result.contains("ERR001")) {
                        UiHelper.showBottomToast(getActivity(), "User not pending [does not exist]", true);
                    } else if (result.contains("ERR002")) {
                        UiHelper.showBottomToast(getActivity(), "User already verified", true);
                    } else if (result.contains("ERR003")) {
                        UiHelper.showBottomToast(getActivity(), "Not a valid request [does not exist]", true);
                    } else if (result.contains("ERR004")) {
                        UiHelper.showBottomToast(getActivity(), "User already a Harbor Signal User", true);
                    }
                } else {
                    UiHelper.showBottomToast(getActivity(), getString(R.string.settings_send_verification_code_title), false);
                }
                break;

            case "USER_VERIFY_CODE":
                handleVerifyResult((String) obj);
                break;
            default:
                break;
        }
    }

    public void showKeyboard(EditText editText) {
        KeyboardUtils.showKeyboard(editText, getActivity());
    }

    /**
     * The specific codes are checked first, and success requires that no "ERR" appears at all, so
     * an unlisted error does nothing. On success, the secondary number is copied into the
     * session's primary phone number before the activity finishes with RESULT_OK.
     */
    private void handleVerifyResult(String result){
        if (result.contains("ERR001")) {
            UiHelper.showBottomToast(getActivity(), "User not pending [does not exist]", true);
        } else if (result.contains("ERR002")) {
            UiHelper.showBottomToast(getActivity(), "User already verified", true);
        } else if (result.contains("ERR003")) {
            UiHelper.showBottomToast(getActivity(), "Not a valid request [does not exist]", true);
        } else if (result.contains("ERR004")) {
            UiHelper.showBottomToast(getActivity(), "User already a Harbor Signal User", true);
        } else if (!result.contains("ERR")) {
            SessionManager.getInstance().setPhoneNumber(SessionManager.getInstance().getSecondaryPhoneNumber());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
