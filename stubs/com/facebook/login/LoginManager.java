// Stand-in for the Facebook SDK's login.LoginManager: Facebook sign-in gets a plain stand-in,
// with only the members the app calls. There is no Facebook here, so it never signs anybody in: a
// sign-in request is answered, on the main thread as the SDK's answers come, with an error to the
// callback registered last (the screen on top, which asked).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    private static LoginManager instance;

    private final List<CallbackManager.Holder> registered = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManager.Holder holder = (CallbackManager.Holder) callbackManager;
        holder.callback = callback;
        if (!registered.contains(holder)) {
            registered.add(holder);
        }
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManager.Holder) callbackManager).callback = null;
        registered.remove(callbackManager);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (registered.isEmpty()) {
            return;
        }
        final CallbackManager.Holder asking = registered.get(registered.size() - 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (asking.callback != null) {
                    asking.callback.onError(new FacebookException("Facebook sign-in is not available"));
                }
            }
        });
    }
}
