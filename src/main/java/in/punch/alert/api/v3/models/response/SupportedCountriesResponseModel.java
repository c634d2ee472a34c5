/*
 * Maps one supported country from JSON through Gson. It holds the name, codes, phone prefix, local
 * emergency number, a format and a pattern, plus nested lists of icon entries and phone number
 * entries that Gson builds from arrays. Nothing is validated or applied here: format and pattern
 * are stored as text, and the lists are returned as held, so changes through a getter's result
 * affect this object.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupportedCountriesResponseModel implements Serializable{

    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * Bound to the exact key FIPS104; renaming the field is harmless, but the annotation string
     * must stay as it is.
     */
    @SerializedName("FIPS104")
    @Expose
    private String fIPS104;
    @SerializedName("Internet")
    @Expose
    private String internet;
    /**
     * Starts as null rather than an empty list, so a response without an Icons array leaves it
     * null, and callers must check before iterating.
     */
    @SerializedName("Icons")
    @Expose
    private List<SupportedCountriesIconsModel> icons = null;
    @SerializedName("PhonePrefix")
    @Expose
    private String phonePrefix;
    @SerializedName("LocalEmergencyNumber")
    @Expose
    private String localEmergencyNumber;
    /**
     * Format and Pattern are stored as plain strings; any formatting or matching against them
     * happens outside this class.
     */
    @SerializedName("Format")
    @Expose
    private String format;
    @SerializedName("Pattern")
    @Expose
    private String pattern;
    /**
     * Also null when the key is absent; each element is a SupportedCountriesNumbersModel built
     * from the nested objects.
     */
    @SerializedName("PhoneNumbers")
    @Expose
    private List<SupportedCountriesNumbersModel> phoneNumbers = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFIPS104() {
        return fIPS104;
    }

    public void setFIPS104(String fIPS104) {
        this.fIPS104 = fIPS104;
    }

    public String getInternet() {
        return internet;
    }

    public void setInternet(String internet) {
        this.internet = internet;
    }

    public List<SupportedCountriesIconsModel> getIcons() {
        return icons;
    }

    public void setIcons(List<SupportedCountriesIconsModel> icons) {
        this.icons = icons;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    public String getLocalEmergencyNumber() {
        return localEmergencyNumber;
    }

    public void setLocalEmergencyNumber(String localEmergencyNumber) {
        this.localEmergencyNumber = localEmergencyNumber;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public List<SupportedCountriesNumbersModel> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<SupportedCountriesNumbersModel> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

}
