// Stand-in for Okta OIDC's WebAuthClient: no Okta server or browser sign-in exists here, so every sign-in reports that it is unavailable.
package com.okta.oidc.clients.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.okta.oidc.AuthenticationPayload;
import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.OIDCConfig;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.net.OktaHttpClient;
import com.okta.oidc.util.AuthorizationException;

public class WebAuthClient {

    private final OIDCConfig config;
    private final Context context;
    private final OktaHttpClient httpClient;
    private ResultCallback<AuthorizationStatus, AuthorizationException> callback;

    public WebAuthClient(OIDCConfig config, Context context, OktaHttpClient httpClient) {
        this.config = config;
        this.context = context;
        this.httpClient = httpClient;
    }

    public void registerCallback(ResultCallback<AuthorizationStatus, AuthorizationException> callback, Activity activity) {
        this.callback = callback;
    }

    /** Reports on the main thread, after the caller returns, as the real client does. */
    public void signIn(Activity activity, AuthenticationPayload payload) {
        final String message = "Okta sign-in is not available: no Okta server at " + config.getDiscoveryUri();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onError(message, new AuthorizationException(message));
            }
        });
    }
}
