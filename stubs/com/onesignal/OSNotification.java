// Stand-in for OneSignal's OSNotification: one received notification and its payload.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
