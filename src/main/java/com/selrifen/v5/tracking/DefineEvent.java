/*
 * Supplies the fixed event-name strings that tracking calls use as keys, so every caller spells an
 * event the same way. Every value is a distinct lowercase snake_case literal. Each constant is a
 * static final String set from a literal, which makes it a compile-time constant copied into each
 * class that reads it. A changed value therefore reaches a caller only after that caller is
 * rebuilt too.
 */
package com.selrifen.v5.tracking;

/**
 * Holds only constants, with no state or methods. Nothing needs to be created or called first, and
 * the names are read directly as DefineEvent.NAME.
 */
public class DefineEvent {
    // event button show
    public static final String SDK_BUTTON_SHOW = "sdk_button_show";
    // event button click
    public static final String SDK_BUTTON_CLICK = "sdk_button_click";
    // event login show
    public static final String LOGIN_SHOW = "login_show";
    // event login close
    public static final String LOGIN_CLOSE = "login_close";
    // event login normal
    public static final String LOGIN_NORMAL = "login_normal";
    // event login facebook
    public static final String LOGIN_FACEBOOK = "login_facebook";
    // event login google
    public static final String LOGIN_GOOGLE = "login_google";
    // event login apple
    public static final String LOGIN_APPLE = "login_apple";
    // event login quick
    public static final String LOGIN_QUICK = "login_quick";
    //event forgot password
    public static final String FORGOT_PASSWORD = "forgot_password";
    //event register show
    public static final String REGISTER_SHOW = "register_show";
    //event register close
    public static final String REGISTER_CLOSE = "register_close";
    // event profile show
    public static final String PROFILE_SHOW = "profile_show";
    // event logout
    public static final String LOGOUT = "logout";
    // event switch account
    public static final String SWITCH_ACCOUNT = "switch_account";
    // event support chat
    public static final String SUPPORT_CHAT = "support_chat";
    // event support hotline
    public static final String SUPPORT_HOTLINE = "support_hotline";
    // event news show
    public static final String NEWS_SHOW = "news_show";
    // event open group
    public static final String OPEN_GROUP = "open_group";
    // event notification show
    public static final String SDK_BUTTON_NOTI_SHOW = "sdk_button_noti_show";
    //event notification click
    public static final String SDK_BUTTON_NOTI_CLICK = "sdk_button_noti_click";
    //event support show
    public static final String SUPPORT_SHOW = "support_show";
    //event support ticket
    public static final String SUPPORT_TICKET = "support_ticket";

    /**
     * Inbox events, with one string for the inbox being shown and one for an inbox read.
     */
    public static final String INBOX_SHOW = "inbox_show";
    public static final String INBOX_READ = "inbox_read";

    //event package click
    public static final String PACKAGE_CLICK = "package_click";

    //popup open
    public static final String POPUP_OPEN = "popup_open";
    //popup close
    public static final String POPUP_CLOSE = "popup_close";
    //popup click
    public static final String POPUP_CLICK = "popup_click";
    //invite Friend
    public static final String INVITED_FRIEND_SHOW = "invited_friend_show";
    /**
     * The game-side events start here, and their strings carry no sdk_ prefix, unlike several of
     * the events above.
     */
    public static final String APP_OPEN = "app_open";
    public static final String APP_PURCHASE = "app_purchase";
    public static final String LEVEL_UP = "level_up";
    public static final String CHARACTER_CREATED = "character_created";
    public static final String TEN_MINUTES = "ten_minutes";
    /**
     * The identifier is spelled BEGINER but its value is "beginner_complete", so any search over
     * logged data must use the value and not the constant name.
     */
    public static final String BEGINER_COMPLETE = "beginner_complete";
    public static final String JOIN_CLAN = "join_clan";
    public static final String SIGN_UP = "sign_up";
    /**
     * Ten loading steps in tens from 10 to 100, where the number in each name matches the number
     * in its value; for example, LOAD_RESOURCE_30 holds "load_resource_30".
     */
    public static final String LOAD_RESOURCE_10 = "load_resource_10";
    public static final String LOAD_RESOURCE_20 = "load_resource_20";
    public static final String LOAD_RESOURCE_30 = "load_resource_30";
    public static final String LOAD_RESOURCE_40 = "load_resource_40";
    public static final String LOAD_RESOURCE_50 = "load_resource_50";
    public static final String LOAD_RESOURCE_60 = "load_resource_60";
    public static final String LOAD_RESOURCE_70 = "load_resource_70";
    public static final String LOAD_RESOURCE_80 = "load_resource_80";
    public static final String LOAD_RESOURCE_90 = "load_resource_90";
    public static final String LOAD_RESOURCE_100 = "load_resource_100";
    public static final String HUNT_BOSS = "hunt_boss";
    public static final String KEEP_LOGIN = "keep_login";
    public static final String SEND_MESSENGER = "send_messenger";
    public static final String SHARE_FACEBOOK = "share_facebook";
    public static final String OPEN_FANPAGE = "open_fanpage";
    public static final String EVENT_SHOW = "event_show";
    public static final String OPEN_RATING_VIEW = "open_rating_view";
    public static final String SHARE_LINK_FACEBOOK = "share_link_facebook";

    /**
     * Events whose values share the browser_sdk_ prefix: open, click_browser_default, close,
     * refresh, goback and gofoward. The last is spelled "gofoward" in both name and value, so that
     * exact string is what a caller sends.
     */
    public static final String BROWSER_SDK_OPEN = "browser_sdk_open";
    public static final String BROWSER_SDK_CLICK_BROWSER_DEFAULT = "browser_sdk_click_browser_default";
    public static final String BROWSER_SDK_CLOSE = "browser_sdk_close";
    public static final String BROWSER_SDK_REFRESH = "browser_sdk_refresh";
    public static final String BROWSER_SDK_GOBACK = "browser_sdk_goback";
    public static final String BROWSER_SDK_GOFOWARD = "browser_sdk_gofoward";
}
