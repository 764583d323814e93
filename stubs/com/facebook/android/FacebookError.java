// Stand-in for the old Facebook Android SDK's FacebookError, which no registry serves alongside
// the newer SDK: the type the app's dialog listeners take.
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
