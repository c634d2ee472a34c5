package in.punch.alert.api.v3.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.punch.alert.app.BaseAlertApplication;

/**
 * A presenter sends a request only while the device has a connected network.
 */
public abstract class BasePresenter {

    protected boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseAlertApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
