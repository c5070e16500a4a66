/*
 * Sends analytics events to Firebase Analytics and, for most events, passes the same call on to
 * AppsflyerTracking right after the Firebase event is logged. Most methods build their Bundle in
 * one of three ways: paramsGeneral gives the device id plus user id and name when logged in;
 * paramsRole adds role and server fields; pre-login screens get a bundle with only the device id.
 * The methods that take a FirebaseAnalytics instance log to that instance alone, with their own
 * small bundle and no Appsflyer call. Nothing is cached here: every value is read from the
 * preferences at the moment of the call, so the order of preference writes and tracking calls
 * decides what an event carries.
 */
package com.selrifen.v5.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracking {
    /**
     * Tag for every Log.e call in this class. It is a public non-final static, so an assignment
     * anywhere else changes the tag of all later log lines.
     */
    public static String TAG = "GMOFirebaseEventTracking";
    /**
     * Uses the general bundle, so user fields appear only if isLogin is already true when the
     * app-open call is made.
     */
    public static void trackAppOpen(Context context, EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackAppOpen");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("app_open", bundle);
        AppsflyerTracking.trackAppOpen(context, sharedPreferences);
    }

    /**
     * Only the ten values 10, 20, ..., 100 pick their own event name. Any other percent, such as
     * 0, 15 or 150, falls through to the default branch and is logged as load_resource_10, while
     * AppsflyerTracking still receives the raw percent.
     */
    public static void trackLoadResource(Context context, int percent) {
        Bundle bundle = new Bundle();
        // The device id is read after init(context) is called on the preferences helper singleton.
        // Every device-id-only method and paramsGeneral repeat this same expression.
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        String eventName = "load_resource_10";
        switch (percent){
            case 10:
                eventName = "load_resource_10";
                break;
            case 20:
                eventName = "load_resource_20";
                break;
            case 30:
                eventName = "load_resource_30";
                break;
            case 40:
                eventName = "load_resource_40";
                break;
            case 50:
                eventName = "load_resource_50";
                break;
            case 60:
                eventName = "load_resource_60";
                break;
            case 70:
                eventName = "load_resource_70";
                break;
            case 80:
                eventName = "load_resource_80";
                break;
            case 90:
                eventName = "load_resource_90";
                break;
            case 100:
                eventName = "load_resource_100";
                break;
            // Leaves eventName at its initial load_resource_10 value for unlisted percentages.
            default:break;

        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        AppsflyerTracking.trackLoadResource(context, percent);
    }

    /**
     * Takes no EncryptedPreferences, so the bundle holds only gmo_device_id and never user fields,
     * whatever the login state.
     */
    public static void trackLoginShow(Context context) {
        Log.e(TAG, "trackLoginShow");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("login_show", bundle);
        AppsflyerTracking.trackLoginShow(context);
    }

    /**
     * The eventName argument reaches both Firebase and AppsflyerTracking unchanged.
     */
    public static void trackLoginSuccess(Context context, EncryptedPreferences sharedPreferences, String eventName) {
        // The general bundle is built at this moment. If the caller logs success before isLogin is
        // stored as true, Firebase gets only the device id, with no user_id or user_name.
        Log.e(TAG, "trackLoginSuccess");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        AppsflyerTracking.trackLoginSuccess(context, sharedPreferences, eventName);
    }

    public static void trackRegisterShow(Context context) {
        Log.e(TAG, "trackRegisterShow");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("register_show", bundle);
        AppsflyerTracking.trackRegisterShow(context);
    }

    /**
     * As with login success, user fields depend on isLogin being set before this call.
     */
    public static void trackSignUp(Context context, EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackSignUp");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sign_up", bundle);
        AppsflyerTracking.trackSignUp(context, sharedPreferences);
    }

    /**
     * The bundle reflects isLogin as it stands now. Calling this before the login flag is cleared
     * keeps user_id and user_name on the logout event; calling it after drops them.
     */
    public static void trackLogout(Context context, EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackLogout");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("logout", bundle);
        AppsflyerTracking.trackLogout(context, sharedPreferences);
    }

    /**
     * The role bundle falls back to "00000" for each role or server key not yet stored. An event
     * sent before those keys are written still arrives, but with placeholder values.
     */
    public static void trackCharacterCreated(Context context, EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackCharacterCreated");
        Bundle bundle = paramsRole(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("character_created", bundle);
        AppsflyerTracking.trackCharacterCreated(context, sharedPreferences);
    }

    /**
     * The caller's type string is added under key type on top of the general keys. The open, click
     * and close popup methods share this shape and differ only in event name.
     */
    public static void trackPopupOpen(Context context,EncryptedPreferences sharedPreferences, String type) {
        Log.e(TAG, "trackPopupOpen");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        bundle.putString("type",type);
        FirebaseAnalytics.getInstance(context).logEvent("popup_open", bundle);
        AppsflyerTracking.trackPopupOpen(context, sharedPreferences, type);
    }

    public static void trackPopupClick(Context context,EncryptedPreferences sharedPreferences, String type) {
        Log.e(TAG, "trackPopupClick");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        bundle.putString("type",type);
        FirebaseAnalytics.getInstance(context).logEvent("popup_click", bundle);
        AppsflyerTracking.trackPopupClick(context, sharedPreferences, type);
    }

    public static void trackPopupClose(Context context,EncryptedPreferences sharedPreferences, String type) {
        Log.e(TAG, "trackPopupClose");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        bundle.putString("type",type);
        FirebaseAnalytics.getInstance(context).logEvent("popup_close", bundle);
        AppsflyerTracking.trackPopupClose(context, sharedPreferences, type);
    }

    /**
     * From here through trackSupportTicket, each method follows one pattern: a general bundle, one
     * fixed event name, then the matching AppsflyerTracking method with the same arguments.
     */
    public static void trackInboxShow(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackPopupClose");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("inbox_show", bundle);
        AppsflyerTracking.trackInboxShow(context, sharedPreferences);
    }

    public static void trackInboxRead(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackInboxRead");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("inbox_read", bundle);
        AppsflyerTracking.trackInboxRead(context, sharedPreferences);
    }

    public static void trackProfileShow(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackPopupClose");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("profile_show", bundle);
        AppsflyerTracking.trackProfileShow(context, sharedPreferences);
    }
    public static void trackNewsShow(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackNewsShow");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("news_show", bundle);
        AppsflyerTracking.trackNewsShow(context, sharedPreferences);
    }
    public static void trackEventShow(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackNewsShow");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("event_show", bundle);
        AppsflyerTracking.trackEventShow(context, sharedPreferences);
    }

    public static void trackInvitedFriendShow(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackNewsShow");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("invited_friend_show", bundle);
        AppsflyerTracking.trackInvitedFriendShow(context, sharedPreferences);
    }

    public static void trackSupportShow(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackNewsShow");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_show", bundle);
        AppsflyerTracking.trackSupportShow(context, sharedPreferences);
    }

    public static void trackSupportHotline(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackSupportHotline");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_hotline", bundle);
        AppsflyerTracking.trackSupportHotline(context, sharedPreferences);
    }

    public static void trackSupportChat(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackSupportHotline");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_chat", bundle);
        AppsflyerTracking.trackSupportChat(context, sharedPreferences);
    }

    public static void trackSupportTicket(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackSupportHotline");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("support_ticket", bundle);
        AppsflyerTracking.trackSupportTicket(context, sharedPreferences);
    }

    /**
     * Like the login and register screen events, this takes only a Context and sends a
     * device-id-only bundle.
     */
    public static void trackForgotPassword(Context context) {
        Log.e(TAG, "trackForgotPassword");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("forgot_password", bundle);
        AppsflyerTracking.trackForgotPassword(context);
    }

    public static void trackLoginClose(Context context) {
        Log.e(TAG, "trackLoginClose");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("login_close", bundle);
        AppsflyerTracking.trackLoginClose(context);
    }

    public static void trackRegisterClose(Context context) {
        Log.e(TAG, "trackRegisterClose");
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        FirebaseAnalytics.getInstance(context).logEvent("register_close", bundle);
        AppsflyerTracking.trackRegisterClose(context);
    }

    /**
     * The browser SDK methods log fixed Firebase names that do not always match the method names;
     * for example, trackBrowserSDKClick logs browser_sdk_click_browser_default. Search reports by
     * the string, not by the method.
     */
    public static void trackBrowserSDKOpen(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackSupportHotline");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_open", bundle);
        AppsflyerTracking.trackBrowserSDKOpen(context, sharedPreferences);
    }

    public static void trackBrowserSDKClose(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackBrowserSDKClose");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_close", bundle);
        AppsflyerTracking.trackBrowserSDKClose(context, sharedPreferences);
    }

    public static void trackBrowserSDKClick(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackBrowserSDKClose");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_click_browser_default", bundle);
        AppsflyerTracking.trackBrowserSDKClick(context, sharedPreferences);
    }

    public static void trackBrowserSDKRefresh(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackBrowserSDKClose");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_refresh", bundle);
        AppsflyerTracking.trackBrowserSDKRefresh(context, sharedPreferences);
    }

    public static void trackBrowserSDKGoBack(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackBrowserSDKGoBack");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_goback", bundle);
        AppsflyerTracking.trackBrowserSDKGoBack(context, sharedPreferences);
    }

    public static void trackBrowserSDKGoForward(Context context,EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackBrowserSDKGoForward");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("browser_sdk_gofoward", bundle);
        AppsflyerTracking.trackBrowserSDKGoForward(context, sharedPreferences);
    }

    /**
     * The level is stored as a String parameter, so 25 becomes "25". AppsflyerTracking receives
     * the original int.
     */
    public static void trackLevel(Context context, EncryptedPreferences sharedPreferences, int level) {
        Log.e(TAG, "trackLevel");
        Bundle bundle = paramsRole(context, sharedPreferences);
        bundle.putString("level",String.valueOf(level));
        FirebaseAnalytics.getInstance(context).logEvent("level_up", bundle);
        AppsflyerTracking.trackLevel(context, sharedPreferences, level);
    }

    /**
     * This group of methods writes no log line. Each uses the general bundle and forwards to the
     * Appsflyer method of the same name.
     */
    public static void trackOpenNotiSDKButton(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_noti_show", bundle);
        AppsflyerTracking.trackOpenNotiSDKButton(context, sharedPreferences);
    }

    public static void trackClickNotiSDKButton(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_noti_click", bundle);
        AppsflyerTracking.trackClickNotiSDKButton(context, sharedPreferences);
    }

    public static void trackKeepLogin(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("keep_login", bundle);
        AppsflyerTracking.trackKeepLogin(context, sharedPreferences);
    }

    public static void trackSDKButtonShow(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_show", bundle);
        AppsflyerTracking.trackSDKButtonShow(context, sharedPreferences);
    }

    public static void trackSDKButtonClick(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("sdk_button_click", bundle);
        AppsflyerTracking.trackSDKButtonClick(context, sharedPreferences);
    }

    public static void trackSwitchAccount(Context context, EncryptedPreferences sharedPreferences) {
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("switch_account", bundle);
        AppsflyerTracking.trackSwitchAccount(context, sharedPreferences);
    }

    /**
     * Logs through the caller's FirebaseAnalytics instance only, with no device id and no
     * Appsflyer call. The character value is roleName, or an empty string if it is unset, unlike
     * the "00000" fallback in paramsRole.
     */
    public static void trackTutorialComplete(FirebaseAnalytics firebaseAnalytics, EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackTutorialComplete");
        Bundle bundle = new Bundle();
        bundle.putString("character", sharedPreferences.getString("roleName", ""));
        firebaseAnalytics.logEvent("tutorial_complete", bundle);
    }

    /**
     * Same general-bundle pattern as the other screen events, with no log line.
     */
    public static void trackTenMinutes(Context context, EncryptedPreferences sharedPreferences) {
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("ten_minutes", bundle);
        AppsflyerTracking.trackTenMinutes(context, sharedPreferences);
    }

    public static void trackShareScreenFacebook(Context context, EncryptedPreferences sharedPreferences){
        Log.e(TAG, "trackShareScreenFacebook");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("share_facebook", bundle);
        AppsflyerTracking.trackShareScreenFacebook(context, sharedPreferences);
    }

    public static void trackShareScreenMessenger(Context context, EncryptedPreferences sharedPreferences){
        Log.e(TAG, "trackShareScreenMessenger");
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("send_messenger", bundle);
        AppsflyerTracking.trackShareScreenMessenger(context, sharedPreferences);
    }

    /**
     * The character key here carries the login result's user id, not a role name. A null
     * loginResult throws NullPointerException at getUserId before anything is logged.
     */
    public static void trackOpenPaymentView(FirebaseAnalytics firebaseAnalytics, GMOUserLoginResult loginResult) {
        Log.e(TAG, "trackOpenPaymentView");
        Bundle bundle = new Bundle();
        bundle.putString("character", loginResult.getUserId());
        firebaseAnalytics.logEvent("open_payment_view", bundle);
    }

    /**
     * Sends only the role bundle, with no price or product fields. Any purchase details are left
     * to whatever AppsflyerTracking.trackAppPurchase reads itself.
     */
    public static void trackAppPurchase(Context context, EncryptedPreferences sharedPreferences) {
        Log.e(TAG, "trackCharacterCreated");
        Bundle bundle = paramsRole(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("app_purchase", bundle);
        AppsflyerTracking.trackAppPurchase(context, sharedPreferences);
    }

    /**
     * Logs only to the given instance. Its bundle holds just the notification title, with no
     * device or user fields.
     */
    public static void trackNotificationOpen(FirebaseAnalytics firebaseAnalytics, String title) {
        Log.e(TAG, "trackNotificationOpen");
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        firebaseAnalytics.logEvent("notification_open_normal", bundle);
    }

    /**
     * Like trackNotificationOpen, but it adds the link under key url and uses its own event name.
     */
    public static void trackNotificationOpenLink(FirebaseAnalytics firebaseAnalytics, String title, String link) {
        Log.e(TAG, "trackNotificationOpenLink");
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", link);
        firebaseAnalytics.logEvent("notification_open_link", bundle);
    }

    /**
     * Sets both a user property named setCustomerUserId and the Firebase user id to the cached
     * session user id. The helper is queried once for each call, so both get whatever it returns
     * at that moment.
     */
    public static void setUserProperty(FirebaseAnalytics firebaseAnalytics, GamotaPreferencesHelper gamotaPreferencesHelper) {
        firebaseAnalytics.setUserProperty("setCustomerUserId", gamotaPreferencesHelper.getCacheLoginSessionUserID());
        firebaseAnalytics.setUserId(gamotaPreferencesHelper.getCacheLoginSessionUserID());
    }

    /**
     * clan_name is added after the role keys, so it sits alongside role_id, role_name, server_id
     * and server_name.
     */
    public static void trackJoinClan(Context context, EncryptedPreferences sharedPreferences, String clanName) {
        Bundle bundle = paramsRole(context, sharedPreferences);
        bundle.putString("clan_name",clanName);
        FirebaseAnalytics.getInstance(context).logEvent("join_clan", bundle);
        AppsflyerTracking.trackJoinClan(context, sharedPreferences, clanName);
    }

    public static void trackHuntBoss(Context context, EncryptedPreferences sharedPreferences) {
        Bundle bundle = paramsRole(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("hunt_boss", bundle);
        AppsflyerTracking.trackHuntBoss(context, sharedPreferences);
    }

    public static void trackBeginnerComplete(Context context, EncryptedPreferences sharedPreferences) {
        Bundle bundle = paramsRole(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("beginner_complete", bundle);
        AppsflyerTracking.trackBeginnerComplete(context, sharedPreferences);
    }

    /**
     * The code is stored with putInt, so it is a numeric parameter, unlike level. For example,
     * endpoint "login", code 401 and a message give a three-key bundle with no device or user
     * fields.
     */
    public static void trackAPIError(FirebaseAnalytics firebaseAnalytics, String endPoint, int errorCode, String errorDescription){
        Bundle bundle = new Bundle();
        bundle.putString("endpoint", endPoint);
        bundle.putInt("code", errorCode);
        bundle.putString("message", errorDescription);
        firebaseAnalytics.logEvent("api_error_code", bundle);
    }

    /**
     * The HTTP-status variant: the same endpoint and int code keys, no message, and its own event
     * name.
     */
    public static void trackAPIErrorHttp(FirebaseAnalytics firebaseAnalytics, String endPoint, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("endpoint", endPoint);
        bundle.putInt("code", errorCode);
        firebaseAnalytics.logEvent("api_error_http_status", bundle);
    }

    /**
     * The rating, fanpage, group and share-link methods use the general bundle. The package-click
     * method below uses the role bundle instead.
     */
    public static void trackRatingView(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("open_rating_view", bundle);
        AppsflyerTracking.trackRatingView(context, sharedPreferences);
    }
    public static void trackOpenFanpage(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("open_fanpage", bundle);
        AppsflyerTracking.trackOpenFanpage(context, sharedPreferences);
    }
    public static void trackOpenGroup(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("open_group", bundle);
        AppsflyerTracking.trackOpenGroup(context, sharedPreferences);
    }
    public static void trackShareLinkFacebook(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("share_link_facebook", bundle);
        AppsflyerTracking.trackShareLinkFacebook(context, sharedPreferences);
    }
    /**
     * Unlike its neighbours, this uses paramsRole, so role and server fields, or their "00000"
     * fallbacks, go with every package click.
     */
    public static void trackPackageClick(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsRole(context, sharedPreferences);
        FirebaseAnalytics.getInstance(context).logEvent("package_click", bundle);
        AppsflyerTracking.trackPackageClick(context, sharedPreferences);
    }

    /**
     * Builds the base bundle that most tracking methods use. gmo_device_id is always present, and
     * user_id and user_name are added only when the isLogin flag is true.
     */
    public static Bundle paramsGeneral(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        // A missing isLogin key reads as false, so a fresh install sends only the device id.
        boolean isLogin = sharedPreferences.getBoolean("isLogin", false);
        if (isLogin){
            // The login result is built only on the logged-in path. Its user id and name are
            // copied as strings into the bundle.
            GMOUserLoginResult gmoUserLoginResult = Util.createLoginResult(context, sharedPreferences);
            bundle.putString("user_id", gmoUserLoginResult.getUserId());
            bundle.putString("user_name", gmoUserLoginResult.getUserName());
        }
        return bundle;
    }

    /**
     * Starts from paramsGeneral and adds four role and server keys. Any key missing from the
     * preferences becomes "00000": with roleId "R1" stored and no serverName, the bundle has
     * role_id "R1" and server_name "00000".
     */
    public static Bundle paramsRole(Context context, EncryptedPreferences sharedPreferences){
        Bundle bundle = paramsGeneral(context, sharedPreferences);
        bundle.putString("role_id", sharedPreferences.getString("roleId", "00000"));
        bundle.putString("role_name", sharedPreferences.getString("roleName", "00000"));
        bundle.putString("server_name", sharedPreferences.getString("serverName", "00000"));
        bundle.putString("server_id", sharedPreferences.getString("serverId", "00000"));
        return bundle;
    }

}
