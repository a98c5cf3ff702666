/* Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt): lets LoginActivity run; the profile comes in the login screen's activity result. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONObject;

/** Turns the login screen's result into the registered callback's onSuccess, onCancel or onError. */
public class CallbackManager {
    public static final String[] PROFILE_FIELDS = {"id", "first_name", "last_name", "email"};
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores requestCode, so any result reaching here goes to the login callback; the Facebook
     * SDK handles only request codes it registered and returns false for others.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                JSONObject profile = new JSONObject();
                for (String field : PROFILE_FIELDS) {
                    profile.put(field, data.getStringExtra(field));
                }
                AccessToken token = new AccessToken(profile);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } catch (Exception e) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        } else {
            callback.onError(new FacebookException("Login failed"));
        }
        return true;
    }
}
