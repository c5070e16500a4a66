// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.util;

import android.util.Log;

import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectCoder {
    private static final String TAG = "JsonObjectCoder";

    public static String encode(Map<String, String> map, Object extra) {
        return new JSONObject(map).toString();
    }

    /** Never null: text that is not a JSON object gives an empty container. */
    public static ParamsContainer jsonToParamsContainer(String json, Object extra) {
        ParamsContainer container = new ParamsContainer();
        if (json == null) {
            return container;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                container.put(key, object.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object: " + json, e);
        }
        return container;
    }
}
