/*
 * Maps one phone number entry for a country through Gson. The flags for SMS and voice support are
 * kept as raw strings, so callers must interpret their text themselves.
 */
package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class  SupportedCountriesNumbersModel implements Serializable {

    @SerializedName("PhoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * Both capability flags are strings, not booleans, and they stay null when the key is missing
     * from the JSON.
     */
    @SerializedName("IsSMS")
    @Expose
    private String isSMS;
    @SerializedName("IsVoice")
    @Expose
    private String isVoice;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIsSMS() {
        return isSMS;
    }

    public void setIsSMS(String isSMS) {
        this.isSMS = isSMS;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

}
