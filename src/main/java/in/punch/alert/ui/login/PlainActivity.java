package in.punch.alert.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.okta.oidc.AuthorizationStatus;
import com.okta.oidc.OIDCConfig;
import com.okta.oidc.Okta;
import com.okta.oidc.ResultCallback;
import com.okta.oidc.clients.web.WebAuthClient;
import com.okta.oidc.util.AuthorizationException;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.LoginWithOktaRequest;
import in.punch.alert.api.v3.models.request.LoginWithOktaRequestBody;
import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.home.HomeActivity;
import in.punch.alert.util.UiHelper;

/**
 * The Okta sign-in screen: Okta's web sign-in, whose requests go through the app's OkHttp client
 * (HttpClientFactory), then the platform log in with the Okta session. A completed log in opens
 * the home screen as after a fresh log in; a failed or cancelled one closes this screen.
 */
public class PlainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView statusText = new TextView(this);
        statusText.setText(R.string.okta_signing_in);
        setContentView(statusText);
        signInWithOkta();
    }

    private void signInWithOkta() {
        OIDCConfig config = new OIDCConfig.Builder()
                .clientId(getString(R.string.okta_client_id))
                .redirectUri(getString(R.string.okta_redirect_uri))
                .scopes("openid", "profile", "email")
                .discoveryUri(getString(R.string.okta_discovery_uri))
                .create();
        HttpClientFactory httpClientFactory = new HttpClientFactory();
        httpClientFactory.setClientType(1);
        WebAuthClient webAuthClient = new Okta.WebAuthBuilder()
                .withConfig(config)
                .withContext(this)
                .withOktaHttpClient(httpClientFactory.createClient())
                .create();
        webAuthClient.registerCallback(new ResultCallback<AuthorizationStatus, AuthorizationException>() {
            @Override
            public void onSuccess(AuthorizationStatus status) {
                if (status == AuthorizationStatus.AUTHORIZED) {
                    LoginWithOktaRequestBody body = new LoginWithOktaRequestBody();
                    body.setoLoginOkta(new LoginWithOktaRequest());
                    new AccountRepository(PlainActivity.this).loginWithOkta(body, "LOGIN_WITH_OKTA");
                } else {
                    finish();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(String message, AuthorizationException exception) {
                UiHelper.showBottomToast(PlainActivity.this, message, true);
                finish();
            }
        }, this);
        webAuthClient.signIn(this, null);
    }

    /**
     * The platform answers the session token, or "ERRnnn: text" when it knows no such user.
     */
    @Override
    public void onApiResult(Object result, String tag) {
        if (tag.equals("LOGIN_WITH_OKTA")) {
            String answer = (String) result;
            if (answer.startsWith("ERR")) {
                UiHelper.showBottomToast(this, answer, true);
                finish();
            } else {
                SessionManager.getInstance().setAuthToken(answer);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("FRESH_LOGIN", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finishAffinity();
            }
        }
    }
}
