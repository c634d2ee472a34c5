/*
 * Gives fragments the same result path as screens. Requests made through apiManager or apiClient
 * report back to the fragment itself, and onResult passes each result to handleEvent, which calls
 * every hook in turn and then the child fragments. Progress and its dismissal go through the host
 * activity when it is a BaseActivity, and errors become toasts. The validation and permission
 * checks call BaseActivity's static helpers.
 */
package in.punch.alert.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.punch.alert.api.v3.constants.ErrorMessages;
import in.punch.alert.api.v3.listeners.ServiceListener;

/**
 * The base of the app's fragments. A fragment gets its results as its activity does (see
 * BaseActivity): from the presenters of its own apiManager and apiClient, and from its activity,
 * which hands every result it gets to its fragments; handleEvent hands them on to the child
 * fragments too.
 */
public class BaseFragment extends Fragment implements ServiceListener {

    protected String orgId;
    protected String emergencyId;
    protected ApiManager apiManager;
    protected ApiRequester apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are built here so they exist before any view code sends a request. Both are
        // built with this fragment as the listener.
        initFragment();
    }

    /**
     * Builds the fragment's request helpers.
     */
    public void initFragment() {
        apiManager = new ApiManager(this);
        apiClient = new ApiRequester(this);
    }

    /**
     * Progress is the activity's.
     */
    public void showLoading() {
        // When the fragment is detached, getActivity() is null, the instanceof test fails, and
        // nothing happens.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }

    //region results
    @Override
    public void onStarted() {
        showLoading();
    }

    @Override
    public void onFinished() {
        hideLoading();
    }

    @Override
    public void onResult(Object result, String tag) {
        handleEvent(result, tag);
    }

    @Override
    public void onError(String message, String tag) {
        // Progress is hidden first, so a failed request never leaves the dialog up.
        hideLoading();
        FragmentActivity activity = getActivity();
        // Nothing is shown for a null message, for the "nothing found" key, or when the fragment
        // has no activity.
        if (activity != null && message != null && !message.equals(ErrorMessages.castErrorKey)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each hook is called in this fixed order for every result, whatever the tag. Subclasses
     * override only the hooks they need and filter on the tag themselves.
     */
    public void handleEvent(Object result, String tag) {
        onApiResult(result, tag);
        onApiResponse(result, tag);
        onResponse(result, tag);
        onDataChanged(result, tag);
        onDataReceived(result, tag);
        onSubmitResult(result, tag);
        onRequestResult(result, tag);
        onRequestComplete(result, tag);
        onFavoriteResult(result, tag);
        onExtraEvent(result, tag);
        refreshArguments(result, tag);
        // getChildFragmentManager throws when the fragment has no host, so results stop here once
        // the fragment is detached.
        if (isAdded()) {
            BaseActivity.handToFragments(getChildFragmentManager(), result, tag);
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

    public void onDataReceived(Object result, String tag) {
    }

    public void onSubmitResult(Object result, String tag) {
    }

    public void onRequestResult(Object result, String tag) {
    }

    public void onRequestComplete(Object result, String tag) {
    }

    public void onFavoriteResult(Object result, String tag) {
    }

    public void onExtraEvent(Object result, String tag) {
    }

    public void refreshArguments(Object result, String tag) {
    }
    //endregion

    //region checks
    public boolean isValidEmailFormat(String email) {
        // The email is trimmed and then matched against Android's email pattern. Null gives false.
        return BaseActivity.isValidEmail(email);
    }

    /**
     * At least 8 characters, including a letter and a digit. For example, "abc12345" passes, while
     * "abcdefgh" fails because it has no digit.
     */
    public boolean isPasswordValid(String password) {
        return BaseActivity.isValidPassword(password);
    }
    //endregion

    public void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    //region permissions
    public boolean hasPermissions(Context context, String... permissions) {
        // With no permissions passed, the loop never runs and the result is true.
        return BaseActivity.hasPermissions(context, permissions);
    }
    //endregion
}
