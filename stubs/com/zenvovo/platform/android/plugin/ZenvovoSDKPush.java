// Stand-in for the game-SDK proxy framework that loads the plug-in: its push plugin, which only
// logs each call.
package com.zenvovo.platform.android.plugin;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class ZenvovoSDKPush {
    private static final String TAG = "ZenvovoSDKPush";
    private static final ZenvovoSDKPush mInstance = new ZenvovoSDKPush();

    public static ZenvovoSDKPush getInstance() {
        return mInstance;
    }

    public void startPush(Activity activity, String pluginName, JSONObject params) {
        Log.d(TAG, pluginName + " startPush " + params);
    }

    public void callFunction(Activity activity, String pluginName, String function, JSONObject params) {
        Log.d(TAG, pluginName + " callFunction " + function + " " + params);
    }
}
