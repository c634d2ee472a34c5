// Stand-in for Okta OIDC's ConnectionParameters: what one request of the sign-in SDK asks of the HTTP client.
package com.okta.oidc.net;

import java.util.Map;

public class ConnectionParameters {

    public enum RequestMethod {
        GET, POST
    }

    private final RequestMethod requestMethod;
    private final Map<String, String> requestProperties;
    private final Map<String, String> postParameters;
    private final int connectionTimeoutMs;
    private final int readTimeOutMs;

    public ConnectionParameters(RequestMethod requestMethod, Map<String, String> requestProperties,
                                Map<String, String> postParameters, int connectionTimeoutMs, int readTimeOutMs) {
        this.requestMethod = requestMethod;
        this.requestProperties = requestProperties;
        this.postParameters = postParameters;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeOutMs = readTimeOutMs;
    }

    public RequestMethod requestMethod() {
        return requestMethod;
    }

    public Map<String, String> requestProperties() {
        return requestProperties;
    }

    public Map<String, String> postParameters() {
        return postParameters;
    }

    public int connectionTimeoutMs() {
        return connectionTimeoutMs;
    }

    public int readTimeOutMs() {
        return readTimeOutMs;
    }
}
