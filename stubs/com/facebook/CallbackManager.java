// Stand-in for the Facebook SDK's CallbackManager: Facebook sign-in gets a plain stand-in, with
// only the members the app calls. It holds the callback LoginManager.registerCallback gives it.
// No Facebook screen is ever started here, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Holder();
        }
    }

    /** What Factory.create gives: keeps the callback registered with it. */
    final class Holder implements CallbackManager {
        public FacebookCallback<?> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
