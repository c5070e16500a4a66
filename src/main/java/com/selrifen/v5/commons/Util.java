/*
 * Static helpers used across the SDK: a device id kept in preferences, saving and reading the
 * logged-in user's fields under fixed preference keys, network and browser checks, locale
 * switching, and time and unit conversions. saveUserInfoLoginSuccess writes the keys that
 * createLoginResult and other readers look up, so key names must stay the same on both sides.
 */
package com.selrifen.v5.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Util {

    /**
     * Returns the stored device id. When none is stored, or the stored value is empty, it makes a
     * random UUID and saves it, so later calls return that same value.
     */
    public static String getGMODeviceId(GamotaPreferencesHelper preferencesHelper) {
        String deviceId = preferencesHelper.getGmoDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            preferencesHelper.setGmoDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * Stores a login answer's data object ({token: {access_token, verify_token}, user_id, username,
     * email, require_update_password, first_login?}) under the keys the rest of the SDK reads.
     */
    public static void saveUserInfoLoginSuccess(EncryptedPreferences preferences, String loginType,
                                                JSONObject data, Context context) throws JSONException {
        // getJSONObject, getString and getBoolean throw JSONException when a key is missing, and
        // the exception leaves the method before apply() is reached.
        JSONObject token = data.getJSONObject("token");
        EncryptedPreferences.EncryptedEditor editor = preferences.edit()
                .putString("accessToken", token.getString("access_token"))
                .putString("verifyToken", token.getString("verify_token"))
                .putString("userId", data.getString("user_id"))
                .putString("userName", data.getString("username"))
                .putString("userEmail", data.getString("email"))
                .putString("loginType", loginType)
                .putBoolean("isLogin", true)
                .putBoolean("shouldUpdateInfo", data.getBoolean("require_update_password"));
        // first_login is optional. When it is absent, nothing is written under firstLogin.
        if (data.has("first_login")) {
            editor.putInt("firstLogin", data.getInt("first_login"));
        }
        editor.apply();
    }

    /**
     * Reads back the values saveUserInfoLoginSuccess stored. Each missing key becomes an empty
     * string, so before any login is saved the result has empty fields rather than nulls.
     */
    public static GMOUserLoginResult createLoginResult(Context context, EncryptedPreferences preferences) {
        GMOUserLoginResult result = new GMOUserLoginResult();
        result.setUserName(preferences.getString("userName", ""));
        result.setLoginType(preferences.getString("loginType", ""));
        result.setUserId(preferences.getString("userId", ""));
        result.setEmail(preferences.getString("userEmail", ""));
        result.setVerifyToken(preferences.getString("verifyToken", ""));
        result.setAccessToken(preferences.getString("accessToken", ""));
        result.setPackageName(context.getPackageName());
        return result;
    }

    public static String getStringFromResource(Context context, int resId) {
        return context.getString(resId);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. In that case, as with no active network, the method
        // returns false.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void openDefaultBrowser(Context context, String url) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // As in OpenScreenUtil, a non-Activity context needs the new-task flag to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setLanguage(Context context, String lang) {
        // The language code is used as given, e.g. "vi" gives new Locale("vi"). The change is
        // applied to this context's resources, so strings looked up through them afterwards use
        // that locale.
        Locale locale = new Locale(lang);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Epoch milliseconds. */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public static void increaseClickCount(GamotaPreferencesHelper preferencesHelper, String alertId) {
        if (alertId == null) {
            return;
        }
        // Reads the per-alert counter and writes it back one higher, e.g. a stored 2 becomes 3. A
        // null alertId is ignored.
        preferencesHelper.setClickCount(alertId, preferencesHelper.getClickCount(alertId) + 1);
    }

    public static int convertDPToPixels(Context context, int dp) {
        // Multiplies by the screen density and rounds, e.g. 10 dp at density 2.75 gives 27.5,
        // which rounds to 28 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String printTime(long epochSeconds) {
        // Takes epoch seconds, multiplying by 1000 for Date, and formats day/month/year with a
        // 24-hour clock in the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(epochSeconds * 1000));
    }
}
