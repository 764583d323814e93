// Stand-in for the Facebook SDK's GraphRequest: Facebook sign-in gets a plain stand-in, with only
// the members the app calls. There is no Graph API here, so a request answers with an error.
package com.facebook;

import android.os.Bundle;

public final class GraphRequest {

    /** The callback type newMeRequest takes; the app passes none. */
    public interface GraphJSONObjectCallback {
    }

    private final AccessToken accessToken;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphResponse executeAndWait() {
        return new GraphResponse(null, new FacebookRequestError("The Facebook Graph API is not available"));
    }
}
