/*
 * Adapts OkHttp to the Okta OIDC HTTP client interface. connect builds a request from the
 * connection parameters, sends it, blocks the caller until a reply or failure arrives, and returns
 * the body stream. The last Response is kept in a field, so the header, code, length and message
 * getters read from it after connect returns; before any response they give null or -1. A single
 * OkHttpClient is shared by all instances and subclasses and is built lazily on the first request.
 */
package in.punch.alert.ui.login;

import android.net.Uri;

import com.okta.oidc.net.ConnectionParameters;
import com.okta.oidc.net.OktaHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpOktaClient implements OktaHttpClient {

    /**
     * Built only once, so its timeouts come from the ConnectionParameters of whichever request
     * reaches buildRequest first; the timeouts of later parameters are not applied.
     */
    protected static OkHttpClient sharedClient;
    /**
     * Volatile because cancel may run on another thread while connect is waiting on the latch.
     */
    protected volatile Call activeCall;
    protected Exception failure;
    protected Response response;

    protected Request buildRequest(Uri uri, ConnectionParameters parameters) {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .readTimeout(parameters.readTimeOutMs(), TimeUnit.MILLISECONDS)
                    .connectTimeout(parameters.connectionTimeoutMs(), TimeUnit.MILLISECONDS)
                    .build();
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(uri.toString());

        // Each request property becomes a header, and addHeader adds to any existing header of
        // that name instead of replacing it.
        for (Map.Entry<String, String> entry : parameters.requestProperties().entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        // Any method other than GET is sent as a POST, and form parameters become a URL-encoded
        // body.
        if (parameters.requestMethod() == ConnectionParameters.RequestMethod.GET) {
            requestBuilder = requestBuilder.get();
        } else {
            Map<String, String> formParameters = parameters.postParameters();
            if (formParameters != null) {
                FormBody.Builder builder = new FormBody.Builder();

                for (Map.Entry<String, String> entry : formParameters.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                requestBuilder.post(builder.build());
            } else {
                // OkHttp requires a body for POST, so an empty body is sent when there are no form
                // parameters.
                requestBuilder.post(RequestBody.create(null, ""));
            }
        }
        return requestBuilder.build();
    }

    @Override
    public InputStream connect(Uri uri, ConnectionParameters parameters) throws Exception {

        final Request request = buildRequest(uri, parameters);
        activeCall = sharedClient.newCall(request);
        // Reset so that a failure from an earlier call on this instance is not rethrown.
        failure = null;

        // The call runs asynchronously; the latch blocks until its callback fires.
        final CountDownLatch latch = new CountDownLatch(1);
        activeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callbacks run on an OkHttp dispatcher thread; countDown followed by await
                // makes the field written here visible to the thread waiting in connect.
                failure = e;
                latch.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                OkHttpOktaClient.this.response = response;
                latch.countDown();
            }
        });
        // Countdown until the request completes or is cancelled.
        latch.await();

        if (failure != null) {
            throw failure;
        }

        // The stream is returned open for the caller to read, and the Response itself is not
        // closed here.
        if (response != null && response.body() != null) {
            return response.body().byteStream();
        }
        return null;
    }

    @Override
    public void cancel() {
        // Cancelling an enqueued call makes OkHttp report onFailure, which releases the latch in
        // connect, and connect then rethrows the IOException.
        if (activeCall != null) {
            activeCall.cancel();
        }
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return response != null ? response.headers().toMultimap() : null;
    }

    @Override
    public String getHeader(String name) {
        return response != null ? response.header(name) : null;
    }

    @Override
    public int getResponseCode() {
        return response != null ? response.code() : -1;
    }

    @Override
    public int getContentLength() {
        // contentLength returns -1 when the length is unknown, and that value passes through the
        // cast unchanged.
        return response != null && response.body() != null
                ? (int) response.body().contentLength()
                : -1;
    }

    @Override
    public String getResponseMessage() {
        return response != null ? response.message() : null;
    }

    @Override
    public void cleanUp() {

    }
}
