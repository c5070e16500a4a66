/*
 * Holds one Retrofit client built from resource strings and turns each SDK request into a call on
 * one of two service interfaces, enqueued with the caller's CancelableCallback. init(Context) must
 * run before any request, because it sets the context, api key and services every method uses.
 * Login and account calls send plain fields. Inbox calls send a time and its md5 sign. The
 * remaining api calls send one token string built by token(). Stored values such as userId,
 * accessToken and the role and server fields are read from EncryptedPreferences on each call, so
 * they reflect the latest saved login.
 */
package com.selrifen.v5.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.selrifen.v5.R;
import com.selrifen.v5.SelriFenVersion;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * Sends the SDK's requests, filling in the api key, language, device, app and signing fields the
 * callers do not give. Tokens are URL-safe Base64 of a JSON object signed with md5(api_key + time).
 */
public class NetworkOperator {
    private static final String DEVICE_OS = "android";
    private static NetworkOperator mInstance;

    /**
     * Application context, so the long-lived singleton does not keep an Activity reference.
     */
    private Context mContext;
    private String apiKey;
    private AppotaLoginService loginService;
    private GamotaApiService apiService;

    /**
     * Creates the instance on first call. It still needs init before any request.
     */
    public static NetworkOperator getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkOperator();
        }
        return mInstance;
    }

    public NetworkOperator init(Context context) {
        // The context is replaced on every call, but the api key and services are built only on
        // the first one. Later calls never rebuild them.
        mContext = context.getApplicationContext();
        if (apiService == null) {
            apiKey = mContext.getString(R.string.com_gamota_api_key);
            // No converter factory is added, so every service method returns a raw ResponseBody
            // that callers parse themselves.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(mContext.getString(R.string.com_gamota_api_url))
                    .build();
            loginService = retrofit.create(AppotaLoginService.class);
            apiService = retrofit.create(GamotaApiService.class);
        }
        return this;
    }

    public void login(String username, String password, CancelableCallback<ResponseBody> callback) {
        loginService.login(apiKey, lang(), username, password, deviceId(), DEVICE_OS, Build.VERSION.RELEASE,
                clientVersion(), mContext.getPackageName()).enqueue(callback);
    }

    /**
     * Quick login takes no credentials. Besides the device id it sends the carrier name and the
     * SDK build.
     */
    public void quickLogin(CancelableCallback<ResponseBody> callback) {
        loginService.quickLogin(apiKey, lang(), deviceId(), DEVICE_OS, Build.VERSION.RELEASE, clientVersion(),
                carrier(), mContext.getPackageName(), SelriFenVersion.BUILD).enqueue(callback);
    }

    public void loginFacebook(String facebookToken, CancelableCallback<ResponseBody> callback) {
        loginService.loginFacebook(apiKey, lang(), facebookToken, deviceId(), DEVICE_OS, Build.VERSION.RELEASE,
                clientVersion(), mContext.getPackageName()).enqueue(callback);
    }

    public void loginGoogle(String googleToken, CancelableCallback<ResponseBody> callback) {
        loginService.loginGoogle(apiKey, lang(), googleToken, deviceId(), DEVICE_OS, Build.VERSION.RELEASE,
                clientVersion(), mContext.getPackageName()).enqueue(callback);
    }

    /**
     * Unlike the login calls, register sends no client version.
     */
    public void register(String username, String password, String email, CancelableCallback<ResponseBody> callback) {
        loginService.register(apiKey, lang(), username, password, email, deviceId(), DEVICE_OS,
                Build.VERSION.RELEASE, mContext.getPackageName()).enqueue(callback);
    }

    /**
     * Logout and user info authenticate only with the given access token, without the api key.
     */
    public void logout(String accessToken, CancelableCallback<ResponseBody> callback) {
        loginService.logout(accessToken).enqueue(callback);
    }

    public void getUserInfo(String accessToken, CancelableCallback<ResponseBody> callback) {
        loginService.getUserInfo(accessToken, lang()).enqueue(callback);
    }

    public void updateUserInfo(String accessToken, String data, String currentPassword,
                               CancelableCallback<ResponseBody> callback) {
        loginService.updateUserInfo(accessToken, lang(), deviceId(), data, currentPassword).enqueue(callback);
    }

    public void getPhoneCountries(CancelableCallback<ResponseBody> callback) {
        loginService.phoneCountries(apiKey, lang()).enqueue(callback);
    }

    /**
     * Signs with md5 of the api key followed by the decimal time, e.g. key K and time 1700000000
     * give md5("K1700000000"). The same time value is sent alongside the sign.
     */
    public void getInboxList(int page, CancelableCallback<ResponseBody> callback) {
        int time = time();
        apiService.getInboxList(apiKey, page, time, md5(apiKey + time)).enqueue(callback);
    }

    /**
     * ids is passed as given; this class neither joins nor checks it.
     */
    public void inboxDeleteMessage(String ids, CancelableCallback<ResponseBody> callback) {
        int time = time();
        apiService.inboxDeleteMessage(ids, apiKey, time, md5(apiKey + time)).enqueue(callback);
    }

    public void readInbox(String id, CancelableCallback<ResponseBody> callback) {
        int time = time();
        apiService.readInbox(id, apiKey, time, md5(apiKey + time)).enqueue(callback);
    }

    /**
     * The extra pairs are added after the common token fields, so the user_id given here replaces
     * the stored userId in the token.
     */
    public void SDKTracking(String trackingType, String userId, CancelableCallback<ResponseBody> callback) {
        apiService.SDKTracking(token("tracking_type", trackingType, "user_id", userId)).enqueue(callback);
    }

    public void getConfig(CancelableCallback<ResponseBody> callback) {
        apiService.floatButtonConfig(token()).enqueue(callback);
    }

    public void getPopups(CancelableCallback<ResponseBody> callback) {
        apiService.popup(token()).enqueue(callback);
    }

    public void checkVersion(CancelableCallback<ResponseBody> callback) {
        apiService.checkUpdate(token()).enqueue(callback);
    }

    public void setRole(String roleId, String roleName, String serverId, String serverName,
                        CancelableCallback<ResponseBody> callback) {
        // The role and server pairs go only into the token; this method does not store them.
        apiService.setRole(token("role_id", roleId, "role_name", roleName, "server_id", serverId,
                "server_name", serverName)).enqueue(callback);
    }

    public void confirmPayment(String receipt, String signature, CancelableCallback<ResponseBody> callback) {
        EncryptedPreferences preferences = EncryptedPreferences.getInstance(mContext);
        // Role, server and user values come from preferences under roleId, roleName, serverId,
        // serverName, userId and userName, each empty when unset. Two arguments are passed as
        // null.
        apiService.confirmPayment(SelriFenVersion.BUILD, apiKey, receipt, signature, null, null,
                preferences.getString("roleId", ""), preferences.getString("roleName", ""),
                preferences.getString("serverId", ""), preferences.getString("serverName", ""),
                DEVICE_OS, preferences.getString("userId", ""), preferences.getString("userName", ""))
                .enqueue(callback);
    }

    public void getPhonenumber(CancelableCallback<ResponseBody> callback) {
        // The api key is sent twice: once on its own and once inside the token.
        apiService.getPhonenumber(apiKey, token()).enqueue(callback);
    }

    /**
     * The common token fields, then the given key/value pairs (which may replace common ones).
     */
    private String token(String... extras) {
        EncryptedPreferences preferences = EncryptedPreferences.getInstance(mContext);
        int time = time();
        // LinkedHashMap keeps insertion order, so the JSON lists the common fields first. An extra
        // whose key matches a common field keeps that field's position but takes the extra's
        // value.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("api_key", apiKey);
        fields.put("device_id", deviceId());
        fields.put("time", time);
        fields.put("sdk_version", SelriFenVersion.BUILD);
        fields.put("user_id", preferences.getString("userId", ""));
        fields.put("access_token", preferences.getString("accessToken", ""));
        fields.put("sign", md5(apiKey + time));
        // Reads extras as key/value pairs. With an odd count the last key has no value and is
        // skipped, e.g. three strings give one pair.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            fields.put(extras[i], extras[i + 1]);
        }
        // time stays a JSON number, while every extra value is a string.
        byte[] json = new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8);
        // URL_SAFE uses - and _ in place of + and /, NO_PADDING drops trailing = signs, and
        // NO_WRAP keeps the result on one line.
        return Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private String lang() {
        // Initialises the shared preferences helper with the stored context on each call, before
        // reading the language.
        return GamotaPreferencesHelper.getInstance().init(mContext).getLang();
    }

    private String deviceId() {
        // The first request on a fresh install can be the one that creates and saves the device
        // id.
        return Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(mContext));
    }

    private String clientVersion() {
        try {
            // Sends the host app's versionName. If the package lookup throws, an empty string is
            // sent.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String carrier() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, or when the operator name is null, an empty string is sent.
        String name = telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    private static int time() {
        // Whole seconds since the epoch, truncated, e.g. 1700000000999 ms gives 1700000000.
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes. Each of the 16 digest bytes becomes two lowercase hex
            // digits, so the result is always 32 characters, e.g. byte 0x0a gives "0a" and byte -1
            // gives "ff".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 in MessageDigest, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
