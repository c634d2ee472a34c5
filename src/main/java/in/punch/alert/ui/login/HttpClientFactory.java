/*
 * Builds the OktaHttpClient picked by a settable type code: 1 gives the callback-based client, 2
 * the blocking one, and any other value, including the initial 0, gives null.
 */
package in.punch.alert.ui.login;

import com.okta.oidc.net.OktaHttpClient;

public class HttpClientFactory {

    private int clientType = 0;

    public OktaHttpClient createClient() {
        switch (clientType) {
            case 1:
                return new OkHttpOktaClient();
            case 2:
                return new SynchronousOkHttpClient();
            default:
                return null;
        }
    }

    public void setClientType(int type) {
        this.clientType = type;
    }
}
