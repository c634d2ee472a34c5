package in.punch.alert.api.v3.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * A push notification provider the platform offers.
 */
public class PNProviderData {

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }
}
