// Stand-in for Okta OIDC's Okta builders: builds the web sign-in client from the config and the app's HTTP client.
package com.okta.oidc;

import android.content.Context;

import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.net.OktaHttpClient;

public class Okta {

    public static class WebAuthBuilder {
        private OIDCConfig config;
        private Context context;
        private OktaHttpClient httpClient;

        public WebAuthBuilder withConfig(OIDCConfig config) {
            this.config = config;
            return this;
        }

        public WebAuthBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public WebAuthBuilder withOktaHttpClient(OktaHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public WebAuthClient create() {
            return new WebAuthClient(config, context, httpClient);
        }
    }
}
