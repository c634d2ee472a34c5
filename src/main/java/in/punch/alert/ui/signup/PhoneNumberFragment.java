/*
 * Collects a country calling code and a phone number during sign-up and asks the server to send a
 * verification code to that number. The prefix and country name are held in phonePrefix and
 * countryName, which two sources write. One is a default-country request sent with the session's
 * current latitude and longitude when the view is built. The other is a
 * SupportedCountriesResponseModel posted on the EventBus when a country is picked. Submitting
 * validates both inputs, stores the prefix plus the number in SignUpModel and sends a verification
 * request that uses the user ID saved by the password step. Each reply reaches onApiResult under
 * the tag its request was sent with.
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
import android.widget.ImageView;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.request.SendVerification;
import in.punch.alert.api.v3.models.request.SendVerificationBaseModel;
import in.punch.alert.api.v3.models.response.DefaultCountryCodeResponseModel;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.util.KeyboardUtils;
import in.punch.alert.util.UiHelper;
import rx.Subscription;
import rx.functions.Action1;

public class PhoneNumberFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Prefix as supplied by the server or the picked country, without the plus sign added for
     * display; it stays null until one of them sets it, and validateInputs treats null as missing.
     */
    private String phonePrefix;
    private String countryName;
    private View rootView;
    private EditText countryCodeField;
    private EditText phoneField;
    private ImageView clearPhoneButton;
    private SignUpListener signUpCallback;
    /**
     * Kept so onDestroy can unsubscribe; the subscription lasts from onCreate to onDestroy, which
     * is longer than the view.
     */
    private Subscription countriesSubscription;

    public static PhoneNumberFragment newInstance() {
        PhoneNumberFragment fragment = new PhoneNumberFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signUpCallback = (SignUpListener) getActivity();
        subscribeCountries();
    }

    // Receives the country picked in the picker, or an error string.
    private void subscribeCountries() {
        // The observer receives every object on the bus and ignores any that is neither a country
        // model nor a String.
        countriesSubscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                if (object instanceof SupportedCountriesResponseModel) {
                    SupportedCountriesResponseModel event = (SupportedCountriesResponseModel) object;
                    KeyboardUtils.dismissKeyboard(getActivity().getCurrentFocus(), getActivity());
                    // A picked country sets the prefix and countryName, as the default-country
                    // reply does.
                    phonePrefix = event.getPhonePrefix();
                    countryName = event.getName();
                    // The display adds a plus sign, e.g. a prefix of "44" shows as "+44".
                    countryCodeField.setText(String.format("+%s", event.getPhonePrefix()));
                } else if (object instanceof String) {
                    // Any String event counts as an error for the phone field; the string's own
                    // content is not shown.
                    phoneField.setError(getString(R.string.phone_create_account_error));
                    phoneField.requestFocus();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phone_number, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        countryCodeField = rootView.findViewById(R.id.country_code);
        phoneField = rootView.findViewById(R.id.ph_no);
        clearPhoneButton = rootView.findViewById(R.id.ph_no_cross_img);
        phoneField.setOnClickListener(this);
        phoneField.setOnEditorActionListener(this);
        // The phone field gets focus on creation, and onResume dismisses the keyboard shortly
        // after.
        phoneField.requestFocus();
        countryCodeField.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        rootView.findViewById(R.id.email_txt).setOnClickListener(this);
        rootView.findViewById(R.id.back_arrow).setOnClickListener(this);
        rootView.findViewById(R.id.btn_verification_code).setOnClickListener(this);
        setupPhoneWatchers();
        // The default country is requested each time the view is created, so a recreated view asks
        // again.
        requestDefaultCountryCode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 500 ms after every resume; the null checks skip it if the fragment is detached or
        // nothing has focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().getCurrentFocus() == null) return;
                KeyboardUtils.dismissKeyboard(getActivity().getCurrentFocus(), getActivity());
            }
        }, 500);
    }

    private void requestDefaultCountryCode() {
        // The tag ends with a space, and the case in onApiResult includes that same space, so the
        // two must change together.
        SignUpApiClient.getInstance().sendRequest(String.valueOf(SessionManager.getInstance().getCurrentLatLng().latitude), String.valueOf(SessionManager.getInstance().getCurrentLatLng().longitude), "GET_DEFAULT_COUNTRY_CODE ");
    }

    private void showCountryCodeError() {
        phoneField.setError(getString(R.string.country_code_err_msg));
        phoneField.requestFocus();
    }

    private void showPhoneError() {
        phoneField.setError(getString(R.string.ph_no_err_msg));
        phoneField.requestFocus();
    }

    private void submitPhoneNumber() {
        String phoneNumber = ((EditText) rootView.findViewById(R.id.ph_no)).getText().toString();
        if (!isAdded() || !validateInputs(phonePrefix, phoneNumber)) {
            return;
        }

        // The stored number is the prefix followed directly by the typed text, with no plus sign
        // or separator, e.g. "44" and "7700900000" give "447700900000"; the typed text is not
        // trimmed.
        SignUpModel.getInstance().setPhoneNumber(phonePrefix + phoneNumber);
        sendVerification(SignUpModel.getInstance().getPhoneNumber());
    }

    private void sendVerification(String phoneNumber) {
        SendVerification sendVerification = new SendVerification();
        sendVerification.setCountry(countryName);
        // The user ID is set only by a successful create-user reply, so that step must have
        // completed first.
        sendVerification.setUserID(SignUpModel.getInstance().getUserID());
        sendVerification.setVType("2");
        sendVerification.setVariable(phoneNumber);

        SendVerificationBaseModel sendVerificationBaseModel = new SendVerificationBaseModel();
        sendVerificationBaseModel.setoCreateUserSend(sendVerification);

        // The trailing space in this tag matches the case in onApiResult.
        SignUpApiClient.getInstance().sendRequest(sendVerificationBaseModel, "SIGN_UP_SEND_VERIFICATION ");
    }

    private void setupPhoneWatchers() {
        watchField(R.id.ph_no, R.id.ph_no_cross_img);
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
                if (field.getText().toString().length() > 0) {
                    rootView.findViewById(imageView).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(imageView).setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Unlike the other sign-up forms, both checks always run. Because both errors land on the
     * phone field, when both fail the phone-number message replaces the country-code message.
     */
    private boolean validateInputs(String phonePrefix, String phoneNumber) {
        boolean isValid = true;
        if (phonePrefix == null || phonePrefix.isEmpty()) {
            showCountryCodeError();
            isValid = false;
        }
        if (phoneNumber.trim().isEmpty()) {
            showPhoneError();
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification_code: {
                submitPhoneNumber();
                break;
            }
            case R.id.country_code: {
                openCountryPicker();
                break;
            }
            case R.id.email_txt: {
                openEmailLogin();
                break;
            }
            case R.id.ph_no_cross_img: {
                phoneField.setText("");
                // The icon is hidden here directly, and also by the watcher reacting to the
                // emptied text.
                clearPhoneButton.setVisibility(View.GONE);
                break;
            }
            case R.id.back_arrow: {
                getActivity().onBackPressed();
                break;
            }
        }
    }

    private void openCountryPicker() {
        KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
        // This only requests the country list; the reply in onApiResult is handed to the host
        // through onCountriesLoaded.
        SignUpApiClient.getInstance().sendRequest("GET_SUPPORTED_COUNTRIES");
    }

    private void openEmailLogin() {
        signUpCallback.showLoading();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPhoneNumber();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from reaching this fragment after it is destroyed.
        if (countriesSubscription != null && !countriesSubscription.isUnsubscribed()) {
            countriesSubscription.unsubscribe();
        }
    }

    @Override
    public void onApiResult(Object result, String tag) {
        switch (tag) {
            case "GET_SUPPORTED_COUNTRIES": {
                // The result must be an array of SupportedCountriesResponseModel, or this cast
                // throws.
                SupportedCountriesResponseModel[] countriesResponse = (SupportedCountriesResponseModel[]) result;
                signUpCallback.onCountriesLoaded(countriesResponse);
            }
            break;
            case "GET_DEFAULT_COUNTRY_CODE ": {
                DefaultCountryCodeResponseModel defaultCountryCodeResponse = (DefaultCountryCodeResponseModel) result;

                // A country value of "0" is skipped, which leaves any prefix and name already set,
                // for example by a picked country, untouched.
                if (defaultCountryCodeResponse.getCountry().equals("0"))
                    return;

                phonePrefix = defaultCountryCodeResponse.getCountryPhonePrefix();
                countryName = defaultCountryCodeResponse.getCountry();
                countryCodeField.setText(String.format("+%s", defaultCountryCodeResponse.getCountryPhonePrefix()));
            }
            break;
            case "SIGN_UP_SEND_VERIFICATION ": {
                String response = (String) result;
                // The server's reply string is shown as-is in the toast.
                UiHelper.showBottomToast(getActivity(), response, false);
                signUpCallback.onCountriesEmpty();
            }
            break;
        }
    }
}
