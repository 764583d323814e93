// Stand-in for the Facebook SDK's GraphResponse: Facebook sign-in gets a plain stand-in, with
// only the members the app calls.
package com.facebook;

public final class GraphResponse {

    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
