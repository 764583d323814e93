// Stand-in for the Facebook SDK's FacebookException, the error a FacebookCallback receives:
// Facebook sign-in gets a plain stand-in, with only the members the app calls.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
