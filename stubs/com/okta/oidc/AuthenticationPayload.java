// Stand-in for Okta OIDC's AuthenticationPayload: extra parameters of a sign-in request (none are used here).
package com.okta.oidc;

public class AuthenticationPayload {
}
