// Stand-in for OneSignal's OSNotificationPayload: a notification's title, body and the sender's extra data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    public JSONObject additionalData;
}
