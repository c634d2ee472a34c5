/*
 * Shows a six-digit code in six display boxes, while the digits themselves live in one hidden
 * EditText. Focusing any box moves focus and the keyboard to the hidden field. Its TextWatcher
 * copies the text into the boxes and highlights the next one. On the sixth digit it passes the
 * joined code to the host's OtpListener and hides the keyboard. Delete on the hidden field is
 * handled by hand, and String events on the EventBus show an error and turn every box red until
 * the text changes.
 */
package in.punch.alert.ui.signup;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.util.KeyboardUtils;
import rx.Subscription;
import rx.functions.Action1;

public class OtpFragment extends Fragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * Host activity, cast in onCreate, so the host must implement OtpListener or
     * ClassCastException is thrown.
     */
    private OtpListener listener;
    /**
     * Display boxes; onTextChanged and onKey write them from hiddenPinField's text, and getOtpCode
     * reads them back in order.
     */
    private EditText otpBox1, otpBox2, otpBox3, otpBox4, otpBox5, otpBox6;
    private TextView errorText;
    /**
     * Holds the digits actually typed; it alone carries the TextWatcher, and its length picks
     * which box is updated.
     */
    private EditText hiddenPinField;
    private View rootView;
    private Subscription subscription;

    public OtpFragment() {
    }

    public static OtpFragment newInstance() {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (OtpListener) getActivity();
        subscribeToResponses();
    }

    private void subscribeToResponses() {
        // Any String event is taken as an error: the message is shown and all six boxes turn red;
        // errorText is bound in onCreateView, so the view must exist when such an event arrives.
        subscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof String) {
                    String errorMsg = (String) event;
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(errorMsg);
                    highlightErrorFields();
                }
            }
        });
    }

    private void highlightErrorFields() {
        setErrorStyle(otpBox1);
        setErrorStyle(otpBox2);
        setErrorStyle(otpBox3);
        setErrorStyle(otpBox4);
        setErrorStyle(otpBox5);
        setErrorStyle(otpBox6);
    }

    private void setErrorStyle(EditText editText) {
        // mutate gives this box its own drawable state, so the red filter does not spread to other
        // views that share the background; SRC_ATOP tints only the drawable's visible pixels.
        editText.getBackground().mutate().setColorFilter(getResources()
                .getColor(R.color.ab_red), PorterDuff.Mode.SRC_ATOP);

        editText.setTextColor(getResources()
                .getColor(R.color.ab_red));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_otp_verification, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        rootView.findViewById(R.id.txt_otp_not_received).setOnClickListener(this);
        rootView.findViewById(R.id.back_arrow).setOnClickListener(this);
        otpBox1 = (EditText) rootView.findViewById(R.id.edit_text_1);
        otpBox2 = (EditText) rootView.findViewById(R.id.edit_text_2);
        otpBox3 = (EditText) rootView.findViewById(R.id.edit_text_3);
        otpBox4 = (EditText) rootView.findViewById(R.id.edit_text_4);
        otpBox5 = (EditText) rootView.findViewById(R.id.edit_text_5);
        otpBox6 = (EditText) rootView.findViewById(R.id.edit_text_6);

        errorText = (TextView) rootView.findViewById(R.id.otp_error_txt);
        hiddenPinField = (EditText) rootView.findViewById(R.id.pin_hidden_edittext);

        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_otp_not_received:
                requestOtpResend();
                break;
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Resending is handed to the host, which must be a SignUpOTPActivity for this cast to succeed.
     */
    private void requestOtpResend() {
        ((SignUpOTPActivity) getActivity()).sendOtp();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // All six boxes behave alike: gaining focus hands focus and the keyboard to the hidden
        // field, so typing always goes into hiddenPinField whichever box was tapped.
        switch (view.getId()) {
            case R.id.edit_text_1:
                if (hasFocus) {
                    focusField(hiddenPinField);
                    showKeyboardFor(hiddenPinField);
                }
                break;
            case R.id.edit_text_2:
                if (hasFocus) {
                    focusField(hiddenPinField);
                    showKeyboardFor(hiddenPinField);
                }
                break;
            case R.id.edit_text_3:
                if (hasFocus) {
                    focusField(hiddenPinField);
                    showKeyboardFor(hiddenPinField);
                }
                break;
            case R.id.edit_text_4:
                if (hasFocus) {
                    focusField(hiddenPinField);
                    showKeyboardFor(hiddenPinField);
                }
                break;
            case R.id.edit_text_5:
                if (hasFocus) {
                    focusField(hiddenPinField);
                    showKeyboardFor(hiddenPinField);
                }
                break;
            case R.id.edit_text_6:
                if (hasFocus) {
                    focusField(hiddenPinField);
                    showKeyboardFor(hiddenPinField);
                }
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only a key-down of Delete on the hidden field is handled; the same listener is set on
        // the boxes, but for them it returns false and default handling applies.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (view.getId() == R.id.pin_hidden_edittext) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (errorText.getVisibility() == View.VISIBLE) {
                        errorText.setVisibility(View.GONE);
                    }
                    // The box whose 1-based index equals the current length holds the last digit
                    // and is cleared; for example, length 3 clears otpBox3.
                    if (hiddenPinField.getText().length() == 6) {
                        otpBox6.setText("");
                    } else if (hiddenPinField.getText().length() == 5) {
                        otpBox5.setText("");
                    } else if (hiddenPinField.getText().length() == 4) {
                        otpBox4.setText("");
                    } else if (hiddenPinField.getText().length() == 3) {
                        otpBox3.setText("");
                    } else if (hiddenPinField.getText().length() == 2) {
                        otpBox2.setText("");
                    } else if (hiddenPinField.getText().length() == 1) {
                        otpBox1.setText("");
                    }
                    // Dropping the last character with setText runs onTextChanged again: "123"
                    // becomes "12", box 2 is rewritten, boxes 3 to 5 are cleared and box 3 is
                    // highlighted. Returning true consumes the key, so the system does not delete
                    // a second character.
                    if (hiddenPinField.length() > 0) {
                        String strText = hiddenPinField.getText().toString();
                        String updatedText = strText.substring(0, strText.length() - 1);
                        hiddenPinField.setText(updatedText);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each change first resets all boxes to the normal style, which also removes any red error
        // styling, then highlights only the box that takes the next digit.
        setNormalStyle(otpBox1);
        setNormalStyle(otpBox2);
        setNormalStyle(otpBox3);
        setNormalStyle(otpBox4);
        setNormalStyle(otpBox5);
        setNormalStyle(otpBox6);

        // Each branch writes only the newest digit, at index length - 1, and clears the boxes to
        // its right; for "47", '7' goes into box 2, boxes 3 to 5 are cleared and box 3 is
        // highlighted.
        if (charSequence.length() == 0) {
            setFocusedStyle(otpBox1);
            otpBox1.setText("");
            return;
        } else if (charSequence.length() == 1) {
            setFocusedStyle(otpBox2);
            otpBox1.setText("" + charSequence.charAt(0));
            otpBox2.setText("");
            otpBox3.setText("");
            otpBox4.setText("");
            otpBox5.setText("");
        } else if (charSequence.length() == 2) {
            setFocusedStyle(otpBox3);
            otpBox2.setText("" + charSequence.charAt(1));
            otpBox3.setText("");
            otpBox4.setText("");
            otpBox5.setText("");
        } else if (charSequence.length() == 3) {
            setFocusedStyle(otpBox4);
            otpBox3.setText("" + charSequence.charAt(2));
            otpBox4.setText("");
            otpBox5.setText("");
        } else if (charSequence.length() == 4) {
            setFocusedStyle(otpBox5);
            otpBox4.setText("" + charSequence.charAt(3));
            otpBox5.setText("");
        } else if (charSequence.length() == 5) {
            setFocusedStyle(otpBox6);
            otpBox5.setText("" + charSequence.charAt(4));
            otpBox6.setText("");
        } else if (charSequence.length() == 6) {
            setNormalStyle(otpBox6);
            otpBox1.setText("" + charSequence.charAt(0));
            otpBox2.setText("" + charSequence.charAt(1));
            otpBox3.setText("" + charSequence.charAt(2));
            otpBox4.setText("" + charSequence.charAt(3));
            otpBox5.setText("" + charSequence.charAt(4));
            otpBox6.setText("" + charSequence.charAt(5));
            listener.onOtpEntered(getOtpCode());
            KeyboardUtils.hideKeyboard(otpBox6, getActivity());
            return;
        }
    }

    private String getOtpCode() {
        return otpBox1.getText().toString()
                + otpBox2.getText().toString()
                + otpBox3.getText().toString()
                + otpBox4.getText().toString()
                + otpBox5.getText().toString()
                + otpBox6.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void setNormalStyle(EditText editText) {
        editText.getBackground().mutate().setColorFilter(getResources()
                .getColor(R.color.grey_transparent), PorterDuff.Mode.SRC_ATOP);

        editText.setTextColor(getResources()
                .getColor(R.color.navy));
    }

    /**
     * Making the field focusable in both modes first lets requestFocus succeed on a field that was
     * not focusable; a null field is ignored.
     */
    public static void focusField(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void setFocusedStyle(EditText editText) {
        editText.getBackground().mutate().setColorFilter(getResources()
                .getColor(R.color.dark_sky_blue), PorterDuff.Mode.SRC_ATOP);
    }

    private void bindListeners() {
        // Only the hidden field gets the TextWatcher; the boxes get focus listeners that redirect
        // input and key listeners that pass keys through.
        hiddenPinField.addTextChangedListener(this);
        otpBox1.setOnFocusChangeListener(this);
        otpBox2.setOnFocusChangeListener(this);
        otpBox3.setOnFocusChangeListener(this);
        otpBox4.setOnFocusChangeListener(this);
        otpBox5.setOnFocusChangeListener(this);
        otpBox6.setOnFocusChangeListener(this);
        otpBox1.setOnKeyListener(this);
        otpBox2.setOnKeyListener(this);
        otpBox3.setOnKeyListener(this);
        otpBox4.setOnKeyListener(this);
        otpBox5.setOnKeyListener(this);
        otpBox6.setOnKeyListener(this);
        hiddenPinField.setOnKeyListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here keeps bus errors from reaching views that are being destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void showKeyboardFor(EditText editTxtRef) {
        KeyboardUtils.showKeyboard(editTxtRef, getActivity());
    }
}
