package in.punch.alert.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ServiceListener;
import in.punch.alert.util.PreferencesHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The base of the app's screens: BaseActivity2 (fonts, resumed state, dialogs) plus what every
 * screen asks and shows.
 *
 * How a screen gets its results:
 * 1. A screen asks through a presenter (api/v3/presenter), which reports to the ServiceListener it
 *    was built with, each request under a string tag. Every BaseActivity and BaseFragment is such
 *    a listener. apiRequester and apiManager hold presenters built with the screen itself; a
 *    request helper reached by getInstance() builds its presenter with screenInFront(), the
 *    activity in front when the request is made, or, when only one screen handles its results
 *    (home's ApiRequester), with screenOf(that screen's class).
 * 2. The presenter calls onStarted (progress shown), then onFinished (progress dismissed), then
 *    onResult(result, tag) or onError(message, tag), on the main thread.
 * 3. onResult hands the result to handleEvent(result, tag), which hands it to each result method
 *    below (onApiResult, onApiResponse, onResponse, ...) and then to the screen's fragments
 *    (BaseFragment.handleEvent). A screen overrides the one method it uses (or onResult, or
 *    handleEvent) and switches on the tag.
 * 4. onError shows the message as a toast; ErrorMessages.castErrorKey (a list request that found
 *    nothing) is shown to no one.
 */
public class BaseActivity extends BaseActivity2 implements ServiceListener {

    private static WeakReference<BaseActivity> inFront = new WeakReference<>(null);
    private static final List<WeakReference<BaseActivity>> created = new ArrayList<>();

    protected String orgId;
    protected String orgName;
    protected String emergencyId;
    protected String selectedOrgId;
    protected ApiRequester apiRequester;
    protected ApiManager apiManager;
    protected PreferencesHelper prefManager;

    private ProgressDialog progressDialog;

    /**
     * The listener for a request made now: the activity in front, or one that drops the results
     * when there is none.
     */
    public static ServiceListener screenInFront() {
        BaseActivity activity = inFront.get();
        return activity != null ? activity : new ServiceListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onResult(Object result, String tag) {
            }

            @Override
            public void onError(String message, String tag) {
            }
        };
    }

    /**
     * The listener for a request whose results only screens of that type handle: the newest such
     * screen not yet destroyed, whichever screen is in front; else screenInFront().
     */
    public static ServiceListener screenOf(Class<? extends BaseActivity> type) {
        for (int i = created.size() - 1; i >= 0; i--) {
            BaseActivity activity = created.get(i).get();
            if (type.isInstance(activity)) {
                return activity;
            }
        }
        return screenInFront();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inFront = new WeakReference<>(this);
        created.add(inFront);
        initBase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inFront = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (inFront.get() == this) {
            inFront = new WeakReference<>(null);
        }
        for (int i = created.size() - 1; i >= 0; i--) {
            if (created.get(i).get() == null || created.get(i).get() == this) {
                created.remove(i);
            }
        }
        super.onDestroy();
    }

    /**
     * Builds the screen's request helpers.
     */
    public void initBase() {
        apiRequester = new ApiRequester(this);
        apiManager = new ApiManager(this);
        prefManager = new PreferencesHelper(this);
    }

    //region progress
    public void setupProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
    }

    public void showProgress() {
        setupProgress();
        if (!isFinishing() && !isDestroyed() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgressDialog() {
        showProgress();
    }

    public void dismissProgress() {
        dismissProgressDialog(progressDialog);
    }
    //endregion

    //region results
    @Override
    public void onStarted() {
        showProgress();
    }

    @Override
    public void onFinished() {
        dismissProgress();
    }

    @Override
    public void onResult(Object result, String tag) {
        handleEvent(result, tag);
    }

    @Override
    public void onError(String message, String tag) {
        dismissProgress();
        if (message != null && !message.equals(ErrorMessages.castErrorKey) && !isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    public void handleEvent(Object result, String tag) {
        onApiResult(result, tag);
        onApiResponse(result, tag);
        onResponse(result, tag);
        onDataChanged(result, tag);
        onDataLoaded(result, tag);
        onRequestResult(result, tag);
        onRequestComplete(result, tag);
        onSaveDraftResult(result, tag);
        onEvent(result, tag);
        handToFragments(getSupportFragmentManager(), result, tag);
    }

    static void handToFragments(FragmentManager manager, Object result, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isAdded()) {
                ((BaseFragment) fragment).handleEvent(result, tag);
            }
        }
    }

    public void onApiResult(Object result, String tag) {
    }

    public void onApiResponse(Object result, String tag) {
    }

    public void onResponse(Object result, String tag) {
    }

    public void onDataChanged(Object result, String tag) {
    }

    public void onDataLoaded(Object result, String tag) {
    }

    public void onRequestResult(Object result, String tag) {
    }

    public void onRequestComplete(Object result, String tag) {
    }

    public void onSaveDraftResult(Object result, String tag) {
    }

    public void onEvent(Object result, String tag) {
    }
    //endregion

    //region checks
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * At least 8 characters, with a letter and a digit among them.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
    //endregion

    //region media files
    /**
     * Whole kilobytes, rounded down.
     */
    public String getFileSizeKb(File file) {
        return String.valueOf(file.length() / 1024);
    }

    public String getFileSize(File file) {
        return getFileSizeKb(file);
    }

    /**
     * "mm:ss", e.g. "03:15"; "00:00" when the file has no readable duration.
     */
    public String getVideoDuration(File file) {
        long seconds = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                seconds = Long.parseLong(millis) / 1000;
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String getMediaDuration(File file) {
        return getVideoDuration(file);
    }

    /**
     * "03 min 15 sec".
     */
    public String getVideoDurationText(File file) {
        String[] parts = getVideoDuration(file).split(":");
        return parts[0] + " min " + parts[1] + " sec";
    }

    /**
     * The file's bytes in Base64 (DEFAULT), or "" when it cannot be read.
     */
    public String encodeFileToBase64(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.DEFAULT);
        } catch (IOException e) {
            return "";
        }
    }
    //endregion

    //region permissions and messages
    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(android.content.Context context, String... permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A short message to the user, shown as a toast.
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void hideProgress() {
        dismissProgress();
    }

    //endregion


}
