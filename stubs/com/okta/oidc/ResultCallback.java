// Stand-in for Okta OIDC's ResultCallback: how the sign-in client reports to the app.
package com.okta.oidc;

public interface ResultCallback<T, U extends Exception> {
    void onSuccess(T result);

    void onCancel();

    void onError(String msg, U exception);
}
