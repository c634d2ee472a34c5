/*
 * Handles Firebase data messages: the string map is turned into a PunchNotificationModel whose
 * type and id are chosen from noteType, then, only when the session's push provider equals
 * AppConstants.PUSHWOOSH_NAME, a HomeActivity intent is built, the model is published on
 * PunchNotificationBus and a system notification is posted. Sound file names pick both a raw sound
 * resource and, on Android O and later, a fixed notification channel. For emergency-declared
 * messages the ringer mode (and, with policy access, the interruption filter) is forced open and
 * put back 2000 ms later. The saved audio state lives in static fields shared by every call.
 */
package in.punch.alert.service.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.NotificationData;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.logging.Logger;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.util.AppConstants;

import io.wax911.emojify.parser.EmojiParser;

import java.util.Map;

/**
 * Receives Firebase push messages, parses them, publishes the notification object
 * to the notification bus and posts a system notification.
 */
public class FirebaseMessageReciever extends FirebaseMessagingService {
    /**
     * Tag and message written to Logger when the audio service call in setRingerModeTemporarily
     * throws.
     */
    private String logTag = "PushNotificationClass";
    private String audioErrorMessage = "Audio_Manager_Error";
    /**
     * Interruption filter in force just before an emergency forced INTERRUPTION_FILTER_ALL; the
     * delayed restore puts it back. It is overwritten by each emergency-declared message that has
     * policy access.
     */
    private static int previousInterruptionFilter;
    /**
     * Written by every setRingerModeTemporarily call, including the restore call itself, so it
     * always holds the mode replaced most recently.
     */
    private static int previousRingerMode;
    /**
     * Set when an emergency changed the audio state and cleared by the first delayed restore that
     * runs, so overlapping restores act only once.
     */
    private static boolean dndActive;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only data payloads are handled; a message with an empty data map produces no model and
        // no notification here.
        if (message.getData().size() > 0) {
            PunchNotificationModel notificationModel = parseNotificationData(message.getData());
            handleNotification(notificationModel);
        }
    }

    /**
     * Gson round trip: the map is written as a JSON object and read back as NotificationData, so
     * the map keys must match NotificationData's field (or serialized) names. With an empty map or
     * no noteType the model is returned without a type, and handleNotification then drops it.
     */
    private PunchNotificationModel parseNotificationData(Map<String, String> inDataMap) {
        PunchNotificationModel pnm = new PunchNotificationModel();
        if (inDataMap != null && inDataMap.size() > 0) {
            Gson gson = new Gson();
            String notificationDataJson = gson.toJson(inDataMap);
            NotificationData notificationData = gson.fromJson(notificationDataJson, NotificationData.class);

            if (notificationData != null && notificationData.getNoteType() != null) {
                // Case-sensitive match: "Org-Tip", "Org-Tip2" and "PAL-Tip" all become ORGTIP
                // keyed by the tip id, "announce" uses the announcement id, the rest use EID. Any
                // other value becomes GENERICREMINDER with the fixed id "2432".
                switch (notificationData.getNoteType()) {
                    case "punchin":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.EMERGENCYDECLARED);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    case "AllClear":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.EMERGENCYRESOLVED);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    case "announce":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ANNOUNCE);
                        pnm.setNotificationID(notificationData.getAnnouncementID());
                        break;
                    case "update":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.EMERGENCYUPDATE);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    case "MassUpdate":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.MASSUPDATE);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    case "Org-Tip":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ORGTIP);
                        pnm.setNotificationID(notificationData.getTipID());
                        break;
                    case "Org-Tip2":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ORGTIP);
                        pnm.setNotificationID(notificationData.getTipID());
                        break;
                    case "lockdown":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.LOCKDOWN);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    case "notify":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.NOTIFY);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    case "PAL-Tip":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ORGTIP);
                        pnm.setNotificationID(notificationData.getTipID());
                        break;
                    case "attendance":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.ATTENDANCE);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    case "chat":
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.CHAT);
                        pnm.setNotificationID(notificationData.getEID());
                        break;
                    default:
                        pnm.setPunchNotificationTypes(PunchNotificationModel.PunchNotificationTypes.GENERICREMINDER);
                        pnm.setNotificationID("2432");
                }
                // The title comes from getTitle and the body from getAlert, with emoji shortcodes
                // turned into Unicode characters; the sound name is kept as sent for getSoundUri
                // and createSoundChannel.
                String alert = notificationData.getTitle();
                String parsedAlert = EmojiParser.INSTANCE.parseToUnicode(alert);
                String msg = notificationData.getAlert();
                String parsedMessage = EmojiParser.INSTANCE.parseToUnicode(msg);

                pnm.setNotificationTitle(parsedAlert);
                pnm.setNotificationMessage(parsedMessage);
                pnm.setNotificationSound(notificationData.getSound());

            }
        }
        return pnm;
    }

    private void handleNotification(PunchNotificationModel model) {
        // Every message is dropped unless the session reports PUSHWOOSH_NAME as its push provider.
        if (!SessionManager.getInstance().getPnProvider().equals(AppConstants.PUSHWOOSH_NAME)) return;
        // Catches models built from maps without a noteType.
        if (model == null || null == model.getPunchNotificationTypes()) return;

        Intent gotoHomeIntent = new Intent(this, HomeActivity.class);
        gotoHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // MASSUPDATE, ATTENDANCE, CHAT and GENERICREMINDER match no case, so HomeActivity is
        // opened without any id extra for them.
        switch (model.getPunchNotificationTypes()) {
            case EMERGENCYDECLARED:
            case EMERGENCYRESOLVED:
            case EMERGENCYUPDATE:
            case NOTIFY:
            case LOCKDOWN:
                gotoHomeIntent.putExtra("emergency_id", model.getNotificationID());
                break;
            case ANNOUNCE:
                gotoHomeIntent.putExtra("key_announcement_id", model.getNotificationID());
                break;
            case PUBLICTIP:
            case ORGTIP:
                gotoHomeIntent.putExtra("tip_id", model.getNotificationID());
                break;
        }
        // The id doubles as the PendingIntent request code and the notification id, so it must be
        // decimal digits: EID "57" gives request code 57 and notification 57, and a later message
        // with id 57 replaces that notification.
        if (model.getNotificationID() == null)
            model.setNotificationID("2432"); // Fixed fallback id, same as for generic reminders

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                Integer.parseInt(model.getNotificationID()), gotoHomeIntent, 0);

        // Publishing first lets in-app subscribers of the notification stream react whether or not
        // the system notification is shown.
        PunchNotificationBus.getInstance().publish(model);
        buildAndPostNotification(model, pendingIntent);
    }

    private void buildAndPostNotification(PunchNotificationModel model, PendingIntent pendingIntent) {
        String contentTitle = model.getNotificationTitle();
        String contentText = model.getNotificationMessage();
        String soundPref = model.getNotificationSound();

        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notification))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // setColor is available from API 21; the accent comes from the ab_red color resource.
        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setColor(getResources().getColor(R.color.ab_red));
        }

        // getSoundUri always builds an android.resource URI, falling back to punch_update for
        // unknown names.
        Uri soundUri = getSoundUri(soundPref, getApplicationContext());

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O, sound and importance belong to the channel, so each sound preference
        // gets its own channel; on older versions priority and sound are set on the builder
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createSoundChannel(soundPref, soundUri, notificationManager);
            notificationBuilder.setChannelId(channelId); // Channel ID

        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            if (soundUri != null) notificationBuilder.setSound(soundUri);
        }

        if (notificationManager != null) {
            // Only emergency declarations change the device's audio state.
            if (model.getPunchNotificationTypes().equals(PunchNotificationModel.PunchNotificationTypes.EMERGENCYDECLARED)) {
                // With policy access on API 23 and later, the ringer is forced to normal and the
                // current filter saved before being set to ALL so the alert can sound through Do
                // Not Disturb; without access only the ringer mode is changed.
                if (isDndAccessGranted(notificationManager) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    setRingerModeTemporarily(AudioManager.RINGER_MODE_NORMAL);
                    previousInterruptionFilter = notificationManager.getCurrentInterruptionFilter();
                    notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                } else {
                    setRingerModeTemporarily(AudioManager.RINGER_MODE_NORMAL);
                }
                dndActive = true;
            }

            // Posted with the same numeric id used as the PendingIntent request code.
            notificationManager.notify(Integer.parseInt(model.getNotificationID()), notificationBuilder.build());

            // The saved ringer mode, and with policy access the saved filter, are put back 2000 ms
            // later on the main looper.
            if (dndActive) {
                // The restore runs on the main looper; the notification manager captured here is
                // reused inside the runnable.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Rechecked because several emergencies within 2000 ms each post a
                            // restore; the first to run restores and clears the flag, the later
                            // ones do nothing.
                            if (dndActive) {
                                // The filter is only put back if policy access is still granted at
                                // restore time; the ringer mode is always attempted.
                                if (isDndAccessGranted(notificationManager))
                                    notificationManager.setInterruptionFilter(previousInterruptionFilter);
                                setRingerModeTemporarily(previousRingerMode);
                                dndActive = false;
                            }
                        } catch (Exception e) {
                            // A failure during restore is only logged; if it happens before the
                            // flag is cleared, dndActive stays true.
                            Log.d("EXP ", "ExceptionDND");
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * Saves the current ringer mode into previousRingerMode before setting the new one. If the
     * audio service throws after getRingerMode succeeded, the saved value is already updated while
     * the mode is left unchanged.
     */
    private void setRingerModeTemporarily(int ringerMode) {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                previousRingerMode = audioManager.getRingerMode();
                audioManager.setRingerMode(ringerMode);
            }
        } catch (Exception e) {
            Logger.getInstance().error(logTag, audioErrorMessage);
        }
    }

    private static Uri getSoundUri(String soundPref, Context context) {
        int soundId = R.raw.punch_update;

        if (soundPref != null) {
            if (soundPref.equals("alert1.m4a")) {
                soundId = R.raw.alert1;
            } else if (soundPref.equals("alert2.wav")) {
                soundId = R.raw.alert2;
            } else if (soundPref.equals("punch_all_clear.mp3")) {
                soundId = R.raw.punch_all_clear;
            } else if (soundPref.equals("punch_emergency_declared.wav")) {
                soundId = R.raw.punch_emergency_declared;
            } else if (soundPref.equals("punch_update.mp3")) {
                soundId = R.raw.punch_update;
            } else if (soundPref.equals("u_punch.m4a")) {
                soundId = R.raw.u_punch;
            }
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
    }

    /**
     * Each known sound name has a fixed channel id from "2000" to "2005" with its own name; null
     * or unknown names use channel "1", which still plays punch_update because getSoundUri falls
     * back to it. Since a channel's sound and importance cannot be changed by the app once the
     * channel exists, changing a sound needs a new channel id.
     */
    private String createSoundChannel(String soundPref, Uri soundUri, NotificationManager notificationManager) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        String name = "Punch Alert Notification";
        String channelId = "1";

        if (soundPref != null) {
            if (soundPref.equals("alert1.m4a")) {
                channelId = "2000";
                name = "General Alert Type 1";
            } else if (soundPref.equals("alert2.wav")) {
                channelId = "2001";
                name = "General Alert Type 2";
            } else if (soundPref.equals("punch_all_clear.mp3")) {
                channelId = "2002";
                name = "Emergency Resolution";
            } else if (soundPref.equals("punch_emergency_declared.wav")) {
                channelId = "2003";
                name = "Emergency Declaration";
            } else if (soundPref.equals("punch_update.mp3")) {
                channelId = "2004";
                name = "Emergency Updates";
            } else if (soundPref.equals("u_punch.m4a")) {
                channelId = "2005";
                name = "General Alert Type 3";
            }
        }

        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);

        if (soundUri != null) {
            channel.setSound(soundUri, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
        }

        // Alternating milliseconds starting with a pause: wait 100, vibrate 200, wait 300, vibrate
        // 400.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});
        if (notificationManager != null) notificationManager.createNotificationChannel(channel);

        return channelId;
    }

    /**
     * Notification policy access exists only from API 23; older versions report false, so the
     * interruption filter is never touched there.
     */
    private boolean isDndAccessGranted(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return notificationManager.isNotificationPolicyAccessGranted();
        } else {
            return false;
        }
    }

    /**
     * Token refreshes are only passed to the superclass; nothing here stores or sends the token.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
