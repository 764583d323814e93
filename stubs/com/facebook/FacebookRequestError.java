// Stand-in for the Facebook SDK's FacebookRequestError, the type GraphResponse.getError() gives:
// Facebook sign-in gets a plain stand-in. The app only tests it for null.
package com.facebook;

public final class FacebookRequestError {

    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
