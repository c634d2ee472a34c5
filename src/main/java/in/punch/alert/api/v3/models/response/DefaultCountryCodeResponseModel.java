/*
 * Holds a country's label, phone prefix, abbreviation, name and emergency number as Strings. Gson
 * binds each one to its @SerializedName key, and getters and setters expose them.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultCountryCodeResponseModel {

	/**
	 * No value is normalised: CountryPhonePrefix is kept exactly as sent, with nothing added or
	 * removed.
	 */
	@Expose
	@SerializedName("CountryLabel")
	private String countryLabel;
	@Expose
	@SerializedName("CountryPhonePrefix")
	private String countryPhonePrefix;
	@Expose
	@SerializedName("CountryAbbr")
	private String countryAbbr;
	@Expose
	@SerializedName("Country")
	private String country;
	/**
	 * EmergencyNumber is text rather than a number, so leading zeros survive and a missing key
	 * leaves it null.
	 */
	@Expose
	@SerializedName("EmergencyNumber")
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
