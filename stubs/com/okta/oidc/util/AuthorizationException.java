// Stand-in for Okta OIDC's AuthorizationException: why a sign-in failed.
package com.okta.oidc.util;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
