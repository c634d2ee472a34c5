/*
 * Envelope nesting a device token request under oDeviceToken, set only through the constructor.
 */
package in.punch.alert.api.v3.models.request;

public class FCMDeviceTokenRequestBaseModel {

    public FCMDeviceTokenRequestBaseModel(FCMDeviceTokenRequestModel oDeviceToken) {
        this.oDeviceToken = oDeviceToken;
    }

    private FCMDeviceTokenRequestModel oDeviceToken;
}
