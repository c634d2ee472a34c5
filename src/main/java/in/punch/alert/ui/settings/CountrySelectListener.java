package in.punch.alert.ui.settings;

import in.punch.alert.api.v3.models.response.SupportedCountriesResponseModel;

/**
 * Implemented by a settings screen that hosts the country picker; CountryCodesFragment hands it
 * the picked country.
 */
public interface CountrySelectListener {
    void onCountrySelected(SupportedCountriesResponseModel country);
}
