// Stand-in for the old Facebook Android SDK's DialogError, which no registry serves alongside
// the newer SDK: the type the app's dialog listeners take.
package com.facebook.android;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
