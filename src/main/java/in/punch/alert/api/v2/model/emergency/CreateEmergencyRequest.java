/*
 * Builds the request body for raising an emergency. Its nested CreateEmergency holds the public
 * request fields plus device info inherited from BaseRequestWithDeviceInfo. The constructor sets
 * only ActionSource, so callers fill the other fields afterwards.
 */
package in.punch.alert.api.v2.model.emergency;

import in.punch.alert.datamodels.BaseRequestWithDeviceInfo;
import in.punch.alert.util.DeviceInfoUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CreateEmergencyRequest {

    public CreateEmergency oEmergency = new CreateEmergency();

    public CreateEmergencyRequest(@ActionSource int actionSource) {

        switch (actionSource) {
            case ACTION_SOURCE_APP_BUTTON:
                oEmergency.ActionSource = "App Button";
                break;

            case ACTION_SOURCE_PHYSICAL_BUTTON:
                oEmergency.ActionSource = "Physical Button";
                break;

            default:
                // NOP
        }
    }

    public class CreateEmergency extends BaseRequestWithDeviceInfo {

        public String AppVersion;
        public String AppID;
        public String OrgID;
        public String UserID;
        public String EDesc;
        public String Company;
        public String Lat;
        public String Lon;
        public String PreMsg;
        public String Is911Called;
        public String CatID;
        /**
         * Filled from DeviceInfoUtil when the inner object is created, which happens while the
         * outer request is being built.
         */
        public String TZ = DeviceInfoUtil.getTimeZoneOffset();
        public String ActionSource;
        public String Location;
    }

    public static final int ACTION_SOURCE_APP_BUTTON = 1;
    public static final int ACTION_SOURCE_PHYSICAL_BUTTON = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionSource {
        // NOP
    }
}
