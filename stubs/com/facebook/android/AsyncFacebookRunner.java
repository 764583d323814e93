// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner, which no registry serves
// alongside the newer SDK: only the members the app calls (the constructor). It keeps the
// session it was given and runs nothing.
package com.facebook.android;

public class AsyncFacebookRunner {

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }
}
