// Stand-in for Okta OIDC's AuthorizationStatus: the outcome of a successful sign-in call.
package com.okta.oidc;

public enum AuthorizationStatus {
    AUTHORIZED
}
