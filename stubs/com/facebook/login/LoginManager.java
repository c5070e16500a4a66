// Stand-in for the Facebook SDK (not served, not rebuilt): a login succeeds at once with the
// token "fb-" + an id kept for this install.
package com.facebook.login;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Succeeds at once from a stored id, unlike the Facebook SDK, which opens a login screen and
     * answers later.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        SharedPreferences prefs = fragment.requireContext()
                .getSharedPreferences("com_facebook_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        callback.onSuccess(new LoginResult(new AccessToken("fb-" + id)));
    }
}
