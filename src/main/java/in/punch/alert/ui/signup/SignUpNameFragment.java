/*
 * Collects first and last name and the terms-of-service consent as a sign-up form, then stores the
 * names in the shared SignUpModel singleton for later steps. The submit button and the keyboard's
 * done action both lead to submitNames. It validates the inputs in order and, on success, writes
 * the names and calls the host's onCountriesError. The terms line is built as styled text with two
 * link spans that open the terms and privacy pages through LegalAndPrivacyActivity. No requests
 * are sent from here, so onApiResult does nothing.
 */
package in.punch.alert.ui.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.navigation.LegalAndPrivacyActivity;
import in.punch.alert.util.KeyboardUtils;

public class SignUpNameFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private View rootView;
    private EditText firstNameField;
    private EditText lastNameField;
    private TextView termsText;
    private CheckBox termsCheckBox;
    private SignUpListener signUpCallback;

    public static SignUpNameFragment newInstance() {
        SignUpNameFragment fragment = new SignUpNameFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signUpCallback = (SignUpListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_punch_sign_up, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Dismisses the keyboard of whatever view holds focus in the activity at the time the view
        // is built.
        KeyboardUtils.dismissKeyboard(getActivity().getCurrentFocus(), getActivity());
        rootView.findViewById(R.id.btn_signup_accept).setOnClickListener(this);
        firstNameField = rootView.findViewById(R.id.edt_frst_name);
        lastNameField = rootView.findViewById(R.id.edt_last_name);
        termsText = rootView.findViewById(R.id.tv_terms_service);
        termsCheckBox = rootView.findViewById(R.id.cb_terms_service);
        rootView.findViewById(R.id.img_cross_frstname).setOnClickListener(this);
        rootView.findViewById(R.id.img_cross_lastname).setOnClickListener(this);
        rootView.findViewById(R.id.back_arrow).setOnClickListener(this);
        firstNameField.setOnEditorActionListener(this);
        lastNameField.setOnEditorActionListener(this);
        setupClearButtons();
        firstNameField.requestFocus();
        applyTermsLinks(termsText);
    }

    // Makes the terms of service and privacy policy parts of the text clickable links.
    private void applyTermsLinks(TextView textView) {
        // Link ranges are computed as character offsets into the concatenation of these parts, so
        // a part's text can change freely, but changing the order or number of parts breaks the
        // ranges.
        String[] partsArray = {"By tapping Checkbox, you agree to the", " Terms of Service", " and ", "Privacy Policy."};

        SpannableStringBuilder span = new SpannableStringBuilder(partsArray[0]);
        span.append(partsArray[1]);
        // The terms link covers exactly the second part: the first part is 37 characters and the
        // second is 17, so the link spans offsets 37 to 54.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openTermsOfService();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is turned off, so the link shows only in the colour set by the
                // separate ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, partsArray[0].length(), partsArray[0].length() + partsArray[1].length(), 0);

        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.dark_sky_blue)), partsArray[0].length(), partsArray[0].length() + partsArray[1].length(), 0);

        span.append(partsArray[2]);
        span.append(partsArray[3]);
        // The privacy link starts after the first three parts, at 37 + 17 + 5 = 59, and runs to
        // the end of the built text, 59 + 15 = 74.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, partsArray[0].length() + partsArray[1].length() + partsArray[2].length(), span.length(), 0);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.dark_sky_blue)), partsArray[0].length() + partsArray[1].length() + partsArray[2].length(), span.length(), 0);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // would show the colour but ignore clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(span, TextView.BufferType.SPANNABLE);
    }

    private void openTermsOfService() {
        // The page URL and title both come from string resources.
        startActivity(LegalAndPrivacyActivity.createIntent(getActivity(), getString(R.string.link_tou), getString(R.string.title_terms_service)));
    }

    private void openPrivacyPolicy() {
        startActivity(LegalAndPrivacyActivity.createIntent(getActivity(), getString(R.string.link_privacy), getString(R.string.title_privacy_policy)));
    }

    private void showFirstNameError() {
        firstNameField.setError(getString(R.string.first_name_err_txt));
        firstNameField.requestFocus();
    }

    private void showLastNameError() {
        lastNameField.setError(getString(R.string.last_name_err_txt));
        lastNameField.requestFocus();
    }

    private void setupClearButtons() {
        watchField(R.id.edt_frst_name, R.id.img_cross_frstname);
        watchField(R.id.edt_last_name, R.id.img_cross_lastname);
    }

    /**
     * Stops at the first failing check, in the order first name, last name, checkbox. Names count
     * as blank after trimming, so "   " fails. The checkbox error goes through showMessage rather
     * than a field error.
     */
    private boolean validateNames(String firstName, String lastName) {
        if (firstName.trim().isEmpty()) {
            showFirstNameError();
            return false;
        } else if (lastName.trim().isEmpty()) {
            showLastNameError();
            return false;
        } else if (!termsCheckBox.isChecked()) {
            showMessage(getString(R.string.error_accept_terms_service));
            return false;
        } else
            return true;
    }

    private void submitNames() {
        String firstName = ((EditText) rootView.findViewById(R.id.edt_frst_name)).getText().toString();
        String lastName = ((EditText) rootView.findViewById(R.id.edt_last_name)).getText().toString();
        // When the fragment is detached, nothing is validated, so getString never runs without a
        // host.
        if (!isAdded() || !validateNames(firstName, lastName)) {
            return;
        }
        // Names are stored untrimmed, exactly as typed; CreatePasswordFragment later joins them
        // into the full name.
        SignUpModel.getInstance().setFirstName(firstName);
        SignUpModel.getInstance().setLastName(lastName);
        signUpCallback.onCountriesError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signup_accept: {
                submitNames();
                break;
            }
            case R.id.img_cross_frstname: {
                firstNameField.setText("");
                break;
            }
            case R.id.img_cross_lastname: {
                lastNameField.setText("");
                break;
            }
            case R.id.back_arrow: {
                getActivity().onBackPressed();
                break;
            }
        }
    }

    // Shows the clear icon only while the field has text.
    private void watchField(int editField, final int imageView) {
        final EditText field = rootView.findViewById(editField);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field from the cross icon fires this watcher, which hides the icon.
                if (field.getText().toString().length() > 0) {
                    rootView.findViewById(imageView).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(imageView).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitNames();
        }
        // Returning false leaves the action to the editor's default handling after submitNames.
        return false;
    }

    @Override
    public void onApiResult(Object result, String tag) {
    }
}
