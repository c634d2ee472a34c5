/*
 * Callbacks sign-up fragments use to drive the host: a loading indicator, verification sent, and
 * country results including the error and empty cases.
 */
package in.punch.alert.ui.signup;

import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;

public interface SignUpListener {
    void showLoading();

    void hideLoading();

    void onVerificationSent();

    void onCountriesError();

    void onCountryLoaded(SupportedCountriesResponseModel supportedCountriesResponseModel);

    void onCountriesLoaded(SupportedCountriesResponseModel[] countryModels);

    void onCountriesEmpty();
}
