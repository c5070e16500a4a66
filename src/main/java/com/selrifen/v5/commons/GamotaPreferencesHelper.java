/*
 * Singleton wrapper around one private SharedPreferences file. init must run before any getter or
 * setter, because mPrefs is null until then, and every later init rebinds it. saveConfig copies a
 * fixed set of server keys as booleans or strings. The getters supply defaults for keys that were
 * never saved: login options default to enabled, status flags to disabled, lang to "vi" and texts
 * to "". Popup state is stored per alert id under prefixed keys that SelriFen reads when deciding
 * whether to show a popup.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;

/**
 * SDK settings kept in SharedPreferences: the config fetched from the server (stored under its own
 * keys), the cached login session, the quick-login account, the device id and per-popup state.
 */
public class GamotaPreferencesHelper {
    /**
     * Every init opens this same file name, so all instances share the stored values.
     */
    private static final String PREFS_NAME = "com_gamota_prefs";
    private static GamotaPreferencesHelper mInstance;

    /**
     * Stored with putBoolean; a key that is in neither list is never saved.
     */
    private static final String[] CONFIG_FLAGS = {"login_facebook", "login_google", "login_quick",
            "logo18_status", "news_status", "event_status", "inbox_status", "invite_code_status"};
    /**
     * Stored with putString.
     */
    private static final String[] CONFIG_TEXTS = {"lang", "logo18_image", "terms", "forgot_password",
            "profile_url", "news_link", "event_link", "invite_code_link", "support_hotline",
            "support_chat", "support_ticket"};

    private SharedPreferences mPrefs;

    public static GamotaPreferencesHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GamotaPreferencesHelper();
        }
        return mInstance;
    }

    public GamotaPreferencesHelper init(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return this;
    }

    public void saveConfig(JSONObject config) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : CONFIG_FLAGS) {
            // Keys absent from the answer keep their earlier value instead of being reset;
            // optBoolean also accepts the text "true" or "false", so "false" is stored as false.
            if (config.has(key)) {
                editor.putBoolean(key, config.optBoolean(key));
            }
        }
        for (String key : CONFIG_TEXTS) {
            if (config.has(key)) {
                // optString turns other JSON values into text, so the number 1 is stored as "1".
                editor.putString(key, config.optString(key));
            }
        }
        // One apply writes the whole batch; the new values can be read at once, while the disk
        // write happens asynchronously.
        editor.apply();
    }

    public String getLang() {
        return mPrefs.getString("lang", "vi");
    }

    public boolean getOptionFacebook() {
        // Login options stay enabled until a config answer says otherwise.
        return mPrefs.getBoolean("login_facebook", true);
    }

    public boolean getOptionGoogle() {
        return mPrefs.getBoolean("login_google", true);
    }

    public boolean getOptionQuickLogin() {
        return mPrefs.getBoolean("login_quick", true);
    }

    public boolean get18LogoStatus() {
        // Status flags stay off until a config answer enables them.
        return mPrefs.getBoolean("logo18_status", false);
    }

    public String get18LogoImage() {
        return mPrefs.getString("logo18_image", "");
    }

    public String getTerms() {
        return mPrefs.getString("terms", "");
    }

    public String getSupportForgotPassword() {
        return mPrefs.getString("forgot_password", "");
    }

    public String getProfileUrl() {
        return mPrefs.getString("profile_url", "");
    }

    public boolean getFloatButtonNewsStatus() {
        return mPrefs.getBoolean("news_status", false);
    }

    public String getFloatButtonNewsLink() {
        return mPrefs.getString("news_link", "");
    }

    public boolean getFloatButtonEventStatus() {
        return mPrefs.getBoolean("event_status", false);
    }

    public String getFloatButtonEventLink() {
        return mPrefs.getString("event_link", "");
    }

    public boolean getFloatButtonInboxStatus() {
        return mPrefs.getBoolean("inbox_status", false);
    }

    public boolean getFloatButtonInviteCodeStatus() {
        return mPrefs.getBoolean("invite_code_status", false);
    }

    public String getFloatButtonICLink() {
        return mPrefs.getString("invite_code_link", "");
    }

    public String getSupportHotline() {
        return mPrefs.getString("support_hotline", "");
    }

    public String getSupportChat() {
        return mPrefs.getString("support_chat", "");
    }

    public String getSupportTicket() {
        return mPrefs.getString("support_ticket", "");
    }

    public String getCacheLoginSessionUsername() {
        return mPrefs.getString("cacheLoginSessionUsername", "");
    }

    public void setCacheLoginSessionUsername(String username) {
        mPrefs.edit().putString("cacheLoginSessionUsername", username).apply();
    }

    public void clearCacheLoginSessionUsername() {
        // After removal the getter returns "", the same as when the value was never set.
        mPrefs.edit().remove("cacheLoginSessionUsername").apply();
    }

    public String getCacheLoginSessionUserID() {
        return mPrefs.getString("cacheLoginSessionUserID", "");
    }

    public void setCacheLoginSessionUserID(String userId) {
        mPrefs.edit().putString("cacheLoginSessionUserID", userId).apply();
    }

    public String getQuickLoginUsername() {
        return mPrefs.getString("quickLoginUsername", "");
    }

    public void setQuickLoginUsername(String username) {
        mPrefs.edit().putString("quickLoginUsername", username).apply();
    }

    public void clearQuickLoginUsername() {
        mPrefs.edit().remove("quickLoginUsername").apply();
    }

    /** Base64 text, as LoginFragment decodes it. */
    public String getQuickLoginPassword() {
        return mPrefs.getString("quickLoginPassword", "");
    }

    public void setQuickLoginPassword(String password) {
        // Encoded with the platform default charset and Base64.DEFAULT, which adds line breaks to
        // the text; a null password throws here.
        mPrefs.edit().putString("quickLoginPassword",
                Base64.encodeToString(password.getBytes(), Base64.DEFAULT)).apply();
    }

    public void clearQuickLoginPassword() {
        mPrefs.edit().remove("quickLoginPassword").apply();
    }

    public void setForceUpdateInfoQuickLogin(int value) {
        // No getter for this value exists in this class.
        mPrefs.edit().putInt("forceUpdateInfoQuickLogin", value).apply();
    }

    public void clearForceUpdateInfoQuickLogin() {
        mPrefs.edit().remove("forceUpdateInfoQuickLogin").apply();
    }

    public String getGmoDeviceId() {
        return mPrefs.getString("gmoDeviceId", "");
    }

    public void setGmoDeviceId(String deviceId) {
        mPrefs.edit().putString("gmoDeviceId", deviceId).apply();
    }

    public void clearGmoDeviceId() {
        mPrefs.edit().remove("gmoDeviceId").apply();
    }

    public boolean getIsNotShowToday(String alertId) {
        // The key is built per alert id, so alertID "12" is stored under "isNotShowToday_12".
        return mPrefs.getBoolean("isNotShowToday_" + alertId, false);
    }

    public void setIsNotShowToday(String alertId, boolean notShowToday) {
        mPrefs.edit().putBoolean("isNotShowToday_" + alertId, notShowToday).apply();
    }

    public long getTimeNotShowToday(String alertId) {
        // The default 0 is the epoch, which never counts as today.
        return mPrefs.getLong("timeNotShowToday_" + alertId, 0);
    }

    public void setTimeNotShowToday(String alertId, long time) {
        // Milliseconds, which SelriFen compares by calendar day.
        mPrefs.edit().putLong("timeNotShowToday_" + alertId, time).apply();
    }

    public int getClickCount(String alertId) {
        // Compared with a popup's click_limit; returns 0 for an alert that was never clicked.
        return mPrefs.getInt("clickCount_" + alertId, 0);
    }

    public void setClickCount(String alertId, int count) {
        // Overwrites the stored count, so incrementing is up to the caller.
        mPrefs.edit().putInt("clickCount_" + alertId, count).apply();
    }
}
