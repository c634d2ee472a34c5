package in.punch.alert.ui.login;

import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;

/**
 * Implemented by the log-in screen's host activity; its fragments and dialogs cast their activity
 * to this type.
 */
public interface LoginCallbacks {

    void showEmailLogin();

    void showCountryPicker(SupportedCountriesResponseModel[] countries);

    void onCountrySelected(SupportedCountriesResponseModel country);

    void checkUserExists();

    void performLogin();

    void resetPassword();
}
