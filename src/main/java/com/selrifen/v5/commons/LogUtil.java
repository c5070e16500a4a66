/*
 * Writes text values as they are and any other object as Gson-produced JSON, at debug level.
 */
package com.selrifen.v5.commons;

import android.util.Log;

import com.google.gson.Gson;

public class LogUtil {

    public static void log(String tag, Object value) {
        Log.d(tag, value instanceof CharSequence ? value.toString() : new Gson().toJson(value));
    }
}
