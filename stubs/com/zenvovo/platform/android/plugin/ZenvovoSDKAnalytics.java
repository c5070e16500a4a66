// Stand-in for the game-SDK proxy framework that loads the plug-in: its analytics plugin, which
// only logs each call.
package com.zenvovo.platform.android.plugin;

import android.app.Activity;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;

import org.json.JSONObject;

public class ZenvovoSDKAnalytics {
    private static final String TAG = "ZenvovoSDKAnalytics";
    private static final ZenvovoSDKAnalytics mInstance = new ZenvovoSDKAnalytics();

    public static ZenvovoSDKAnalytics getInstance() {
        return mInstance;
    }

    public void logEvent(String pluginName, String event, ParamsContainer params) {
        Log.d(TAG, pluginName + " logEvent " + event + " " + params);
    }

    public void callFunction(Activity activity, String pluginName, String function, JSONObject params) {
        Log.d(TAG, pluginName + " callFunction " + function + " " + params);
    }
}
