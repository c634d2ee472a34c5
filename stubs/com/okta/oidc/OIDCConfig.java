// Stand-in for Okta OIDC's OIDCConfig: the client's settings (client id, redirect, scopes, discovery address), kept as given.
package com.okta.oidc;

public class OIDCConfig {

    private String clientId;
    private String redirectUri;
    private String[] scopes;
    private String discoveryUri;

    public String getDiscoveryUri() {
        return discoveryUri;
    }

    public static class Builder {
        private final OIDCConfig config = new OIDCConfig();

        public Builder clientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            config.redirectUri = redirectUri;
            return this;
        }

        public Builder scopes(String... scopes) {
            config.scopes = scopes;
            return this;
        }

        public Builder discoveryUri(String discoveryUri) {
            config.discoveryUri = discoveryUri;
            return this;
        }

        public OIDCConfig create() {
            return config;
        }
    }
}
