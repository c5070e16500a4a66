/*
 * Each public method names one AppsFlyer event and picks its values. Methods that take no
 * preferences send only the device id from deviceParams. The others send FirebaseTracking's
 * general or role values, sometimes with one key added. logEvent copies the chosen Bundle into a
 * map and passes it to AppsFlyerLib's shared instance. Nothing is cached here: every Bundle and
 * map is built on each call, and only the device id persists, because deviceParams reads it from
 * preferences or creates and saves it there.
 */
package com.selrifen.v5.tracking;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends to AppsFlyer the event FirebaseTracking logs beside each call, with the same name and values.
 */
public class AppsflyerTracking {

    /**
     * Sends the general values read from the given preferences.
     */
    public static void trackAppOpen(Context context, EncryptedPreferences preferences) {
        logEvent(context, "app_open", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * The percent becomes part of the event name, e.g. 50 gives load_resource_50, so each step is
     * logged as a separate event. Any int is accepted and used as written.
     */
    public static void trackLoadResource(Context context, int percent) {
        logEvent(context, "load_resource_" + percent, deviceParams(context));
    }

    /**
     * This method takes no preferences, so the event carries only gmo_device_id.
     */
    public static void trackLoginShow(Context context) {
        logEvent(context, "login_show", deviceParams(context));
    }

    /**
     * The caller supplies the event name, so different login kinds can be logged as different
     * events with the same general values.
     */
    public static void trackLoginSuccess(Context context, EncryptedPreferences preferences, String eventName) {
        logEvent(context, eventName, FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * Device id only, like login_show.
     */
    public static void trackRegisterShow(Context context) {
        logEvent(context, "register_show", deviceParams(context));
    }

    public static void trackSignUp(Context context, EncryptedPreferences preferences) {
        logEvent(context, "sign_up", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackLogout(Context context, EncryptedPreferences preferences) {
        logEvent(context, "logout", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * Uses the role values, as do level_up, app_purchase, join_clan, hunt_boss, beginner_complete
     * and package_click.
     */
    public static void trackCharacterCreated(Context context, EncryptedPreferences preferences) {
        logEvent(context, "character_created", FirebaseTracking.paramsRole(context, preferences));
    }

    /**
     * Adds the popup type under the key type, on top of the general values. The click and close
     * events below use the same key, so the three can be matched by type.
     */
    public static void trackPopupOpen(Context context, EncryptedPreferences preferences, String type) {
        Bundle bundle = FirebaseTracking.paramsGeneral(context, preferences);
        bundle.putString("type", type);
        logEvent(context, "popup_open", bundle);
    }

    /**
     * Same values as popup_open, including type, under the click event name.
     */
    public static void trackPopupClick(Context context, EncryptedPreferences preferences, String type) {
        Bundle bundle = FirebaseTracking.paramsGeneral(context, preferences);
        bundle.putString("type", type);
        logEvent(context, "popup_click", bundle);
    }

    /**
     * Same values as popup_open, including type, under the close event name.
     */
    public static void trackPopupClose(Context context, EncryptedPreferences preferences, String type) {
        Bundle bundle = FirebaseTracking.paramsGeneral(context, preferences);
        bundle.putString("type", type);
        logEvent(context, "popup_close", bundle);
    }

    public static void trackInboxShow(Context context, EncryptedPreferences preferences) {
        logEvent(context, "inbox_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackInboxRead(Context context, EncryptedPreferences preferences) {
        logEvent(context, "inbox_read", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackProfileShow(Context context, EncryptedPreferences preferences) {
        logEvent(context, "profile_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackNewsShow(Context context, EncryptedPreferences preferences) {
        logEvent(context, "news_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackEventShow(Context context, EncryptedPreferences preferences) {
        logEvent(context, "event_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackInvitedFriendShow(Context context, EncryptedPreferences preferences) {
        logEvent(context, "invited_friend_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackSupportShow(Context context, EncryptedPreferences preferences) {
        logEvent(context, "support_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackSupportHotline(Context context, EncryptedPreferences preferences) {
        logEvent(context, "support_hotline", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackSupportChat(Context context, EncryptedPreferences preferences) {
        logEvent(context, "support_chat", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackSupportTicket(Context context, EncryptedPreferences preferences) {
        logEvent(context, "support_ticket", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * Device id only, like login_close and register_close below.
     */
    public static void trackForgotPassword(Context context) {
        logEvent(context, "forgot_password", deviceParams(context));
    }

    public static void trackLoginClose(Context context) {
        logEvent(context, "login_close", deviceParams(context));
    }

    public static void trackRegisterClose(Context context) {
        logEvent(context, "register_close", deviceParams(context));
    }

    public static void trackBrowserSDKOpen(Context context, EncryptedPreferences preferences) {
        logEvent(context, "browser_sdk_open", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackBrowserSDKClose(Context context, EncryptedPreferences preferences) {
        logEvent(context, "browser_sdk_close", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * Logged under the name browser_sdk_click_browser_default, not browser_sdk_click.
     */
    public static void trackBrowserSDKClick(Context context, EncryptedPreferences preferences) {
        logEvent(context, "browser_sdk_click_browser_default", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackBrowserSDKRefresh(Context context, EncryptedPreferences preferences) {
        logEvent(context, "browser_sdk_refresh", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackBrowserSDKGoBack(Context context, EncryptedPreferences preferences) {
        logEvent(context, "browser_sdk_goback", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackBrowserSDKGoForward(Context context, EncryptedPreferences preferences) {
        logEvent(context, "browser_sdk_gofoward", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * The level is sent as a string under level, added to the role values, e.g. 12 becomes "12".
     */
    public static void trackLevel(Context context, EncryptedPreferences preferences, int level) {
        Bundle bundle = FirebaseTracking.paramsRole(context, preferences);
        bundle.putString("level", String.valueOf(level));
        logEvent(context, "level_up", bundle);
    }

    /**
     * Logged as sdk_button_noti_show. The click counterpart below logs sdk_button_noti_click.
     */
    public static void trackOpenNotiSDKButton(Context context, EncryptedPreferences preferences) {
        logEvent(context, "sdk_button_noti_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackClickNotiSDKButton(Context context, EncryptedPreferences preferences) {
        logEvent(context, "sdk_button_noti_click", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackKeepLogin(Context context, EncryptedPreferences preferences) {
        logEvent(context, "keep_login", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackSDKButtonShow(Context context, EncryptedPreferences preferences) {
        logEvent(context, "sdk_button_show", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackSDKButtonClick(Context context, EncryptedPreferences preferences) {
        logEvent(context, "sdk_button_click", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackSwitchAccount(Context context, EncryptedPreferences preferences) {
        logEvent(context, "switch_account", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackTenMinutes(Context context, EncryptedPreferences preferences) {
        logEvent(context, "ten_minutes", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * Logged as share_facebook, a different event from share_link_facebook sent by
     * trackShareLinkFacebook.
     */
    public static void trackShareScreenFacebook(Context context, EncryptedPreferences preferences) {
        logEvent(context, "share_facebook", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * Logged as send_messenger with the general values.
     */
    public static void trackShareScreenMessenger(Context context, EncryptedPreferences preferences) {
        logEvent(context, "send_messenger", FirebaseTracking.paramsGeneral(context, preferences));
    }

    /**
     * The purchase event carries role values rather than general ones.
     */
    public static void trackAppPurchase(Context context, EncryptedPreferences preferences) {
        logEvent(context, "app_purchase", FirebaseTracking.paramsRole(context, preferences));
    }

    /**
     * clanName goes under clan_name. A null name is stored in the Bundle as null and copied into
     * the map as a null value.
     */
    public static void trackJoinClan(Context context, EncryptedPreferences preferences, String clanName) {
        Bundle bundle = FirebaseTracking.paramsRole(context, preferences);
        bundle.putString("clan_name", clanName);
        logEvent(context, "join_clan", bundle);
    }

    public static void trackHuntBoss(Context context, EncryptedPreferences preferences) {
        logEvent(context, "hunt_boss", FirebaseTracking.paramsRole(context, preferences));
    }

    public static void trackBeginnerComplete(Context context, EncryptedPreferences preferences) {
        logEvent(context, "beginner_complete", FirebaseTracking.paramsRole(context, preferences));
    }

    public static void trackRatingView(Context context, EncryptedPreferences preferences) {
        logEvent(context, "open_rating_view", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackOpenFanpage(Context context, EncryptedPreferences preferences) {
        logEvent(context, "open_fanpage", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackOpenGroup(Context context, EncryptedPreferences preferences) {
        logEvent(context, "open_group", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackShareLinkFacebook(Context context, EncryptedPreferences preferences) {
        logEvent(context, "share_link_facebook", FirebaseTracking.paramsGeneral(context, preferences));
    }

    public static void trackPackageClick(Context context, EncryptedPreferences preferences) {
        logEvent(context, "package_click", FirebaseTracking.paramsRole(context, preferences));
    }

    /**
     * Builds a Bundle holding only gmo_device_id. getGMODeviceId creates and saves a new id when
     * none is stored, so a device-only event can be the first thing to create it.
     */
    private static Bundle deviceParams(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("gmo_device_id", Util.getGMODeviceId(GamotaPreferencesHelper.getInstance().init(context)));
        return bundle;
    }

    /**
     * Copies every Bundle entry into a HashMap, keeping each value's own type. An empty Bundle
     * sends the event with an empty map. HashMap keeps no key order, so the map's order may differ
     * from the Bundle's.
     */
    private static void logEvent(Context context, String eventName, Bundle bundle) {
        Map<String, Object> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }
}
