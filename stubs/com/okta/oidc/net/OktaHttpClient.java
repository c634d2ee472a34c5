// Stand-in for Okta OIDC's OktaHttpClient: the HTTP client contract the sign-in SDK calls; the app supplies the
// implementations (ui/login), and no Okta server is contacted by anything here.
package com.okta.oidc.net;

import android.net.Uri;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface OktaHttpClient {

    InputStream connect(Uri uri, ConnectionParameters parameters) throws Exception;

    void cleanUp();

    void cancel();

    Map<String, List<String>> getHeaderFields();

    String getHeader(String header);

    int getResponseCode();

    int getContentLength();

    String getResponseMessage();
}
