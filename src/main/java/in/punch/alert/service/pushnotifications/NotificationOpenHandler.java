/*
 * OneSignal callback run when the user opens a notification: noteType and the TID, EID and AID
 * values are read from the additional data, and HomeActivity is started with the id extra that
 * matches the type.
 */
package in.punch.alert.service.pushnotifications;

import android.content.Intent;

import com.onesignal.OneSignal;
import com.onesignal.OSNotificationOpenResult;

import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.ui.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {


    @Override
    public void notificationOpened(OSNotificationOpenResult msgOpen) {

        // Get custom datas from notification
        JSONObject data = msgOpen.notification.payload.additionalData;
        // Notifications without additional data open nothing here.
        if (data == null) return;

        try {
            String noteType = data.has("noteType") ? data.getString("noteType") : null;
            String tipID = data.has("TID") ? data.getString("TID") : null;
            String emergencyID = data.has("EID") ? data.getString("EID") : null;
            String announcementID = data.has("AID") ? data.getString("AID") : null;


            // Absent keys become null; without a noteType no activity is started.
            if (noteType == null) return;

            Intent gotoHomeIntent = new Intent(PunchAlertApplication.getPunchApp(), HomeActivity.class);
            gotoHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // "AllClear" and unknown types fall to default, so HomeActivity still opens, only
            // without any id extra.
            switch (noteType) {
                case "punchin":
                case "update":
                case "MassUpdate":
                case "notify":
                case "lockdown":
                case "attendance":
                case "chat":
                    gotoHomeIntent.putExtra("emergency_id", emergencyID);
                    break;

                case "announce":
                    gotoHomeIntent.putExtra("key_announcement_id", announcementID);
                    break;

                case "Org-Tip":
                case "Org-Tip2":
                case "PAL-Tip":
                    gotoHomeIntent.putExtra("tip_id", tipID);
                    break;
                default:
                    break;
            }

            // setFlags replaces the flags added earlier, so CLEAR_TOP is dropped and an existing
            // HomeActivity is brought to the front instead.
            gotoHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            PunchAlertApplication.getPunchApp().startActivity(gotoHomeIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
