/*
 * Builds an intent for GamotaActivity that carries only a fragment's class name under "fragment"
 * and its argument bundle under "args", not the fragment instance itself. The helpers below build
 * a fragment with its factory method just to hand over those two values.
 */
package com.selrifen.v5.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selrifen.v5.ui.GamotaActivity;
import com.selrifen.v5.ui.fragment.BrowserFragment;
import com.selrifen.v5.ui.fragment.RegisterFragment;
import com.selrifen.v5.ui.fragment.UserForceUpdateFragment;

/**
 * Opens SDK screens, each in its own GamotaActivity.
 */
public class OpenScreenUtil {

    public static void showFragment(Context context, Fragment fragment) {
        Intent intent = new Intent(context, GamotaActivity.class);
        intent.putExtra("fragment", fragment.getClass().getName());
        intent.putExtra("args", fragment.getArguments());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context. An Activity context starts the screen in the
        // caller's own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void browserView(Context context, String url, String title, boolean canClose) {
        showFragment(context, BrowserFragment.NewInstance(url, title, canClose));
    }

    public static void registerView(Context context) {
        showFragment(context, RegisterFragment.newInstance());
    }

    public static void showForceUpdateUserInfo(Context context, boolean isForceUpdate) {
        showFragment(context, UserForceUpdateFragment.NewInstance(isForceUpdate));
    }
}
