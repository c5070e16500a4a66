// Stand-in for the game-SDK proxy framework that loads the plug-in: its forum plugin, which only
// logs each call.
package com.zenvovo.platform.android.plugin;

import android.app.Activity;
import android.util.Log;

import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;

public class ZenvovoSDKForum {
    private static final String TAG = "ZenvovoSDKForum";
    private static final ZenvovoSDKForum mInstance = new ZenvovoSDKForum();

    public static ZenvovoSDKForum getInstance() {
        return mInstance;
    }

    public void showForum(Activity activity, String pluginName, ParamsContainer params) {
        Log.d(TAG, pluginName + " showForum " + params);
    }
}
