/*
 * OneSignal callback for an incoming notification: noteType and the TID, EID and AID values are
 * read from the additional data, combined with the payload's title and body into a
 * PunchNotificationModel, and published on PunchNotificationBus. No system notification is built
 * here, and no sound name is set on the model.
 */
package in.punch.alert.service.pushnotifications;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import in.punch.alert.datamodels.PunchNotificationModel;

import io.wax911.emojify.parser.EmojiParser;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification message) {

        JSONObject data = message.payload.additionalData;
        // Without additional data nothing is published.
        if (data == null) return;
        try {
            String noteType = data.has("noteType") ? data.getString("noteType") : null;
            String tipID = data.has("TID") ? data.getString("TID") : null;
            String emergencyID = data.has("EID") ? data.getString("EID") : null;
            String announcementID = data.has("AID") ? data.getString("AID") : null;

            // Title and body come from the payload itself, not from the additional data; any of
            // the four keys may be absent and passed as null.
            PunchNotificationModel pnm = buildNotificationModel(noteType, tipID, emergencyID, announcementID,
                    message.payload.title, message.payload.body);
            if (null != pnm)
                PunchNotificationBus.getInstance().publish(pnm);

        } catch (JSONException e) {
            // A JSON read error stops processing, so nothing is published for that notification.
            e.printStackTrace();
        }
    }


    /**
     * Uses the same noteType table as the Firebase parser: the three tip types become ORGTIP keyed
     * by the tip id, "announce" uses the announcement id, the other known types use the emergency
     * id, and anything else becomes GENERICREMINDER with id "2432". The id stays null when its key
     * was absent.
     */
    private PunchNotificationModel buildNotificationModel(String noteType, String tipID, String emergencyID,
                                                          String announcementID, String alert, String message) {

        PunchNotificationModel pnm = new PunchNotificationModel();
        // With no noteType the empty model, with no type, id or text, is returned and still
        // published to subscribers.
        if (null == noteType)
            return pnm;

        switch (noteType) {
            case "punchin":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.EMERGENCYDECLARED);
                pnm.setNotificationID(emergencyID);
                break;
            case "AllClear":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.EMERGENCYRESOLVED);
                pnm.setNotificationID(emergencyID);
                break;
            case "announce":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ANNOUNCE);
                pnm.setNotificationID(announcementID);
                break;
            case "update":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.EMERGENCYUPDATE);
                pnm.setNotificationID(emergencyID);
                break;
            case "MassUpdate":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.MASSUPDATE);
                pnm.setNotificationID(emergencyID);
                break;
            case "Org-Tip":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ORGTIP);
                pnm.setNotificationID(tipID);
                break;
            case "Org-Tip2":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ORGTIP);
                pnm.setNotificationID(tipID);
                break;
            case "lockdown":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.LOCKDOWN);
                pnm.setNotificationID(emergencyID);
                break;
            case "notify":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.NOTIFY);
                pnm.setNotificationID(emergencyID);
                break;
            case "PAL-Tip":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ORGTIP);
                pnm.setNotificationID(tipID);
                break;
            case "attendance":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ATTENDANCE);
                pnm.setNotificationID(emergencyID);
                break;
            case "chat":
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.CHAT);
                pnm.setNotificationID(emergencyID);
                break;
            default:
                pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.GENERICREMINDER);
                pnm.setNotificationID("2432");
        }
        // Emoji shortcodes in the title and body are turned into Unicode characters before being
        // stored.
        String parsedAlert = EmojiParser.INSTANCE.parseToUnicode(alert);
        String parsedMessage = EmojiParser.INSTANCE.parseToUnicode(message);

        pnm.setNotificationTitle(parsedAlert);
        pnm.setNotificationMessage(parsedMessage);

        return pnm;
    }
}
