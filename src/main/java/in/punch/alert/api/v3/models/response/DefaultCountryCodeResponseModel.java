package in.punch.alert.api.v3.models.response;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Country details held as text, so the phone prefix and emergency number keep any leading
 * characters exactly as received.
 */
public class DefaultCountryCodeResponseModel {

	@a_2
	@c(a = "CountryLabel")
	private String countryLabel;
	@a_2
	@c(a = "CountryPhonePrefix")
	private String countryPhonePrefix;
	@a_2
	@c(a = "CountryAbbr")
	private String countryAbbr;
	@a_2
	@c(a = "Country")
	private String country;
	/**
	 * Stored as given, with no formatting or check on length or digits.
	 */
	@a_2
	@c(a = "EmergencyNumber")
	private String emergencyNumber;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryLabel() {
		return countryLabel;
	}

	public void setCountryLabel(String countryLabel) {
		this.countryLabel = countryLabel;
	}

	public String getCountryPhonePrefix() {
		return countryPhonePrefix;
	}

	public void setCountryPhonePrefix(String countryPhonePrefix) {
		this.countryPhonePrefix = countryPhonePrefix;
	}

	public String getCountryAbbr() {
		return countryAbbr;
	}

	public void setCountryAbbr(String countryAbbr) {
		this.countryAbbr = countryAbbr;
	}

	public String getEmergencyNumber() {
		return emergencyNumber;
	}

	public void setEmergencyNumber(String emergencyNumber) {
		this.emergencyNumber = emergencyNumber;
	}
}
