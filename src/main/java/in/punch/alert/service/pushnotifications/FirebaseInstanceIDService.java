/*
 * Firebase messaging service whose only override passes new tokens straight to the superclass,
 * adding nothing.
 */
package in.punch.alert.service.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
