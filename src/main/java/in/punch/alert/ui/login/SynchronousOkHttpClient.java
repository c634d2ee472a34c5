/*
 * Blocking variant of OkHttpOktaClient. connect runs the call on the calling thread with execute,
 * instead of enqueue and a latch, and keeps the Response in the inherited field for the getters.
 */
package in.punch.alert.ui.login;

import android.net.Uri;

import com.okta.oidc.net.ConnectionParameters;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

public class SynchronousOkHttpClient extends OkHttpOktaClient {

    @Override
    public InputStream connect(Uri uri, ConnectionParameters parameters) throws IOException {
        final Request request = buildRequest(uri, parameters);
        activeCall = sharedClient.newCall(request);
        // A cancel from another thread makes execute throw an IOException.
        response = activeCall.execute();
        if (response != null && response.body() != null) {
            return response.body().byteStream();
        }
        return null;
    }
}
