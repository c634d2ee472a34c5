/*
 * Handles the phone-number step of login. A default country code is requested from the device's
 * current location. Tapping the code field requests the supported countries, and that array is
 * handed to the host's picker. A SupportedCountriesResponseModel arriving on the EventBus then
 * sets the prefix and pattern. Next stores the trimmed number and the countryCode field in
 * LoginModel and asks the host to check whether the user exists. A String on the bus is shown as a
 * no-account error on the number field.
 */
package in.punch.alert.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.response.DefaultCountryCodeResponseModel;
import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.util.KeyboardUtils;

import rx.Subscription;
import rx.functions.Action1;

public class PhoneLoginFragment extends BaseFragment {

    private LoginCallbacks loginListener;
    private Subscription subscription;
    /**
     * Holds the prefix digits without a plus sign. The next button stores this value in
     * LoginModel, not the text shown in the field.
     */
    private String countryCode;
    /**
     * Starts as exactly ten digits and is replaced by the pattern of the country chosen on the
     * bus.
     */
    private String phonePattern = "\\d{10}";
    private ImageView clearButton;

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginListener = (LoginCallbacks) getActivity();
        // Subscribes here before any view exists, so the handler's getView() calls depend on the
        // view being present when an event arrives.
        subscribeCountries();
    }

    private void subscribeCountries() {
        subscription = EventBus.getInstance().observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof SupportedCountriesResponseModel) {
                            SupportedCountriesResponseModel model = (SupportedCountriesResponseModel) o;
                            KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
                            countryCode = model.getPhonePrefix();
                            getCountryCodeField(getView()).setText(String.format("+%s", model.getPhonePrefix()));
                            phonePattern = model.getPattern();
                        } else if (o instanceof String) {
                            String invalidAttribute = (String) o;
                            showFieldError(getString(R.string.phone_no_account), getPhoneNumberField(getView()));
                        }
                    }
                });
    }

    private void showFieldError(String message, EditText view) {
        view.setError(message);
        view.requestFocus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unsubscribes, so a view recreated for the same fragment instance
        // resubscribes here. On first creation the subscription from onCreate is still live, and
        // this step is skipped.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscribeCountries();
        }
        setupViews(view);
        requestDefaultCountryCode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard 500 ms after every resume; the activity check covers a fragment
        // detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
            }
        }, 500);
    }

    private void setupViews(final View view) {
        clearButton = view.findViewById(R.id.ph_no_cross_img);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneNumberField(view).getText().clear();
            }
        });

        getPhoneNumberField(view).requestFocus();

        view.findViewById(R.id.email_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginListener.showEmailLogin();
            }
        });

        getCountryCodeField(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.closeKeyboard(view, getActivity());
                // The tag comes back as responseType in onApiResult, which passes the resulting
                // country array to the host's picker.
                apiManager.getService().getSupportedCountries("GET_SUPPORTED_COUNTRIES");
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput(view)) {
                    LoginModel.getInstance().setPhoneNumber(getPhoneNumberField(view).getText().toString().trim());
                    LoginModel.getInstance().setCountryCode(countryCode);
                    loginListener.checkUserExists();
                }
            }
        });

        getPhoneNumberField(view).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean validateInput(View view) {
        // Only emptiness is checked, in order, for the two fields. The missing-country-code error
        // is also shown on the phone field.
        if (getCountryCodeField(view).getText().toString().trim().isEmpty()) {
            showFieldError(getString(R.string.no_country_code), getPhoneNumberField(view));
            return false;
        } else if (getPhoneNumberField(view).getText().toString().trim().isEmpty()) {
            showFieldError(getString(R.string.invalid_number), (getPhoneNumberField(view)));
            return false;
        } else return true;
    }

    private EditText getCountryCodeField(View view) {
        return (EditText) view.findViewById(R.id.country_code);
    }

    private EditText getPhoneNumberField(View view) {
        return (EditText) view.findViewById(R.id.ph_no);
    }

    @Override
    public void onApiResult(Object response, String responseType) {
        // Tags match the ones passed with the requests, including the trailing space.
        switch (responseType) {
            // Casts without a check, so this tag must always carry a
            // SupportedCountriesResponseModel array.
            case "GET_SUPPORTED_COUNTRIES": {
                SupportedCountriesResponseModel[] responseModels = (SupportedCountriesResponseModel[]) response;
                loginListener.showCountryPicker(responseModels);
                break;
            }
            case "GET_DEFAULT_COUNTRY_CODE ": {
                DefaultCountryCodeResponseModel responseModels = (DefaultCountryCodeResponseModel) response;
                // A country value of "0" leaves the code field as it was. Otherwise countryCode is
                // set and the field shows the prefix with a plus, so "91" appears as "+91".
                if (!responseModels.getCountry().equals("0")) {
                    countryCode = responseModels.getCountryPhonePrefix();
                    getCountryCodeField(getView()).setText(String.format("+%s", responseModels.getCountryPhonePrefix()));
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void requestDefaultCountryCode() {
        // Runs on every view creation. It records phone login, which PasswordLoginFragment reads
        // to choose the reset target, then sends the current latitude and longitude as strings.
        LoginModel.getInstance().setLoginType(LoginModel.LoginType.PHONENO);
        apiManager.getService().getDefaultCountryCode(String.valueOf(SessionManager.getInstance().getCurrentLatLng().latitude), String.valueOf(SessionManager.getInstance().getCurrentLatLng().longitude), "GET_DEFAULT_COUNTRY_CODE ");
    }
}
