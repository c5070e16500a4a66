/*
 * Turns on MultiDex for the app process in attachBaseContext, right after the base context is
 * attached and before onCreate runs.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

public class ZenvovoApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e("ZenvovoApplication","-------attachBaseContext------");
        MultiDex.install(this);
    }

}
