package in.punch.alert.ui.activeemergency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import in.punch.alert.api.v2.model.emergency.EmergencyNote;
import in.punch.alert.api.v2.model.emergency.EmergencyStreamEntry;
import in.punch.alert.api.v2.model.responder.GetEmergencyHeaderResponse;
import in.punch.alert.datamodels.PunchNotificationModel;
import in.punch.alert.ui.ApiRequester;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.activeemergency.responder.ShareUpdateBottomSheet;
import in.punch.alert.util.AppConstants;
import in.punch.alert.util.UiHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Base class for the activities of the Active Emergency screens.
 */

public class ActiveEmergencyBaseActivity extends BaseActivity {

    // What the screens of one emergency hand on to each other (their intent extras).
    protected String emergencyName;
    protected String reportedBy;
    protected String reportedByName;
    protected String reportedByRole;
    protected String reportedId;
    protected String reportedById;
    protected String userRole;
    protected String currentUserRole;
    protected String alertRole;
    protected String attendanceEnabled;
    protected String attendanceState;
    protected String planAvailable;
    protected String planUrl;
    protected String onLockdown;
    protected String lockdownStatus;
    protected String imagePath;
    protected GetEmergencyHeaderResponse emergencyHeader;
    /**
     * The screen's emergency requests; the same requester as apiRequester.
     */
    protected ApiRequester emergencyApiClient;

    @Override
    public void initBase() {
        super.initBase();
        emergencyApiClient = apiRequester;
    }

    /**
     * Builds the screen's request helpers again.
     */
    public void initialize() {
        initBase();
    }

    /**
     * By default every API result is ignored. Subclasses override this to handle their own tags.
     */
    @Override
    public void onApiResult(Object result, String tag) {

    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns true below API 23, where permissions are granted at install, and also when
        // context or permissions is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A dialog with the message and a spinner that the user can dismiss.
     */
    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The message with a button that opens this app's system settings, where a denied permission
     * can be granted.
     */
    public void showSettingsDialog(String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * A push received while this screen is open: its title and message in a dialog.
     */
    public void showNotificationDialog(String title, String message, PunchNotificationModel.PunchNotificationTypes type, String id) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Writes the note's Base64 video to the app's files directory, named by its NoteID, and
     * returns the file's path; null when it cannot be written.
     */
    public String saveVideoNote(EmergencyNote note) {
        try {
            byte[] decode = Base64.decode(note.Video.replace("\n", ""), Base64.DEFAULT);
            File file = new File(getFilesDir(), note.NoteID + ".mp4");
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                out.write(decode);
                out.flush();
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            UiHelper.showBottomToast(this, "Failed to load video try again", true);
            return null;
        }
    }

    /**
     * Asks with whom to share the entry (ShareUpdateBottomSheet). The choice comes back to the
     * screen's ResultCallback2.onResult.
     */
    public void showShareDialog(EmergencyStreamEntry entry) {
        ShareUpdateBottomSheet sheet = new ShareUpdateBottomSheet();
        Bundle args = new Bundle();
        args.putString("org_id", orgId);
        args.putString("key_reported_id", reportedId != null ? reportedId : reportedById);
        args.putString(AppConstants.KEY_REPORTED_BY_NAME, reportedBy != null ? reportedBy : reportedByName);
        args.putString("user_role", userRole != null ? userRole : currentUserRole);
        args.putString("reported_by_role", reportedByRole);
        args.putSerializable("header", emergencyHeader);
        args.putSerializable("stream_entry", entry);
        sheet.setArguments(args);
        sheet.show(getSupportFragmentManager(), sheet.getTag());
    }

    public void shareStreamEntry(EmergencyStreamEntry entry) {
        showShareDialog(entry);
    }

    public void showShareOptions(EmergencyStreamEntry entry) {
        showShareDialog(entry);
    }
}
