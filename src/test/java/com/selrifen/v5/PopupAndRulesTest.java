/*
 * Checks four areas of SDK behaviour. The first is what the SDK shows at game start when the
 * server has popups or an update queued. The second is how the loading screen closes on its
 * event-bus message, and the third is what a delivered push notification logs and opens. The
 * fourth covers the tracking helper's parameter and event-name rules, checked only through the
 * lines it writes to the log. Popup tests go through startGame, which rebuilds the game activity,
 * waits for init success and a started SDK screen, then opens every pending SDK screen. One server
 * setup can therefore be checked across several simulated launches.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.format.DateUtils;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.brilatec.qinjian.AppTestBase;
import com.brilatec.qinjian.UnityPlayerActivity;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.model.SlideModel;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.GamotaActivity;
import com.selrifen.v5.ui.fragment.LoadingFragment;
import com.selrifen.v5.ui.fragment.PopupFragment;
import com.selrifen.v5.ui.fragment.PopupFullScreenFragment;
import com.selrifen.v5.ui.fragment.PopupImageFragment;
import com.selrifen.v5.ui.fragment.PopupSlideFragment;
import com.selrifen.v5.ui.fragment.PopupWebviewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Server popups at configure, the loading screen, push opens, and the tracking / parcel rules. */
public class PopupAndRulesTest extends AppTestBase {
    /**
     * Base of every page link in the popup bodies; started intents are compared against it.
     */
    private static final String PAGE = "http://127.0.0.1:18765/page/";

    /**
     * Kept so the next startGame can tear the running game down before launching again, as on a
     * new launch.
     */
    private ActivityController<UnityPlayerActivity> game;

    @Test
    public void popupOfEachTypeOpensAtConfigure() throws Exception {
        // screens.get(i) is expected to hold the popup added i-th, so this array, the added popups
        // and the expected fragment list must stay in the same order.
        String[] types = {"native", "image", "slide", "webview", "fullscreen"};
        for (String type : types) {
            server.addPopup(popup(type, "p-" + type, body(type)));
        }
        List<GamotaActivity> screens = startGame(5);
        List<Class<?>> expected = Arrays.<Class<?>>asList(PopupFragment.class, PopupImageFragment.class,
                PopupSlideFragment.class, PopupWebviewFragment.class, PopupFullScreenFragment.class);
        for (int i = 0; i < 5; i++) {
            assertEquals(expected.get(i), fragmentOf(screens.get(i)).getClass());
            // Each shown popup is also tracked, with popup_ and its type in the logged parameters.
            assertTrue(types[i], logged("FirebaseAnalytics", "type=popup_" + types[i]));
        }
    }

    @Test
    public void notTodayKeepsPopupAwayUntilTomorrow() throws Exception {
        server.addPopup(popup("native", "muted", body("native")));
        server.addPopup(popup("native", "other", body("native")).put("isNotShowToday", false));
        // Both popups show on the first launch. Ticking the not-today box on the first one must
        // also close it.
        GamotaActivity muted = startGame(2).get(0);
        ((CheckBox) muted.findViewById(R.id.com_gamota_checkbox_show_today)).setChecked(true);
        assertTrue(muted.isFinishing());

        // On the next launch only one screen opens, and it is the other popup.
        assertEquals("other", alertOf(startGame(1).get(0)));

        // Moving the muted popup's stored time back one day makes it due again, so both show on
        // the third launch with it first in the list.
        GamotaPreferencesHelper.getInstance().init(context)
                .setTimeNotShowToday("muted", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        assertEquals("muted", alertOf(startGame(2).get(0)));
    }

    @Test
    public void spentClickLimitHidesPopup() throws Exception {
        // The single tap below spends a limit of 1, while a limit of 0 counts as no limit. Only
        // the unlimited popup returns on the next launch.
        server.addPopup(popup("image", "limited", body("image")).put("click_limit", 1));
        server.addPopup(popup("image", "unlimited", body("image")).put("click_limit", 0));
        for (GamotaActivity screen : startGame(2)) {
            // Tapping the banner closes the popup and opens its openLink, not its image url, in a
            // VIEW intent.
            screen.findViewById(R.id.banner).performClick();
            assertTrue(screen.isFinishing());
            Intent link = shadowOf((Application) context).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(PAGE + "event", link.getDataString());
        }
        assertEquals("unlimited", alertOf(startGame(1).get(0)));
    }

    @Test
    public void checkUpdateOpensPopupThatStaysOpenOnOkAndClosesOnClose() throws Exception {
        // The update answer carries a native popup body, and its screen gets the check-update
        // action type.
        server.setUpdate(new JSONObject().put("update", true).put("native", body("native")));
        GamotaActivity screen = startGame(1).get(0);
        assertEquals("check-update", fragmentOf(screen).getArguments().getString("actionType"));
        // OK opens the update url but leaves the popup up; only the close button finishes it.
        screen.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(PAGE + "update", shadowOf((Application) context).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.com_gamota_btnClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingScreenClosesOnItsEventOnceGone() throws Exception {
        // The first screen is fully destroyed before the second round posts, so a subscription
        // left behind by that screen would be hit and log a failure. The last assertion checks for
        // such a failure.
        for (int i = 0; i < 2; i++) {
            OpenScreenUtil.showFragment(context, new LoadingFragment());
            // showFragment only starts an activity, so the test builds that started intent into a
            // GamotaActivity itself.
            ActivityController<GamotaActivity> loading = Robolectric.buildActivity(GamotaActivity.class,
                    shadowOf((Application) context).getNextStartedActivity()).setup();
            assertFalse(loading.get().isFinishing());
            EventBus.getDefault().post(true, "CloseLoadingFragment");
            assertTrue(loading.get().isFinishing());
            loading.pause().stop().destroy();
        }
        assertFalse("a closed loading screen still gets the event", logged("EventBus", "failed"));
    }

    @Test
    public void pushOpenIsTrackedAndItsLinkOpened() throws Exception {
        // The broadcast is limited to this package. Idling the main looper afterwards lets the
        // receiver run before the checks.
        Intent push = new Intent("com.gamota.sdk.notification.delivery").setPackage(context.getPackageName())
                .putExtra("title", "Sự kiện mới").putExtra("url", PAGE + "event");
        context.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("FirebaseAnalytics", "event notification_open_normal"));
        assertTrue(logged("FirebaseAnalytics", "url=" + PAGE + "event"));
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(PAGE + "event", opened.getDataString());

        // The second round has no url, so only the title is tracked and no link is opened.
        ShadowLog.clear();
        push.removeExtra("url");
        context.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("FirebaseAnalytics", "title=Sự kiện mới"));
        assertFalse(logged("FirebaseAnalytics", "notification_open_link"));
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void loadResourceEventNames() {
        // Steps of 5 from 0 to 110 cover values below 10, odd multiples of 5 and values above 100.
        // The analytics name keeps the percent only for multiples of 10 from 10 to 100 and
        // otherwise falls back to load_resource_10. For example, 0, 35 and 110 all log
        // load_resource_10, while 40 logs load_resource_40. The other tracker always gets the raw
        // percent, and the trailing space keeps load_resource_10 from also matching
        // load_resource_100.
        for (int percent = 0; percent <= 110; percent += 5) {
            ShadowLog.clear();
            FirebaseTracking.trackLoadResource(context, percent);
            boolean own = percent >= 10 && percent <= 100 && percent % 10 == 0;
            String name = "load_resource_" + (own ? percent : 10);
            assertTrue(name, logged("FirebaseAnalytics", "event " + name + " "));
            assertTrue("raw " + percent, logged("AppsFlyer", "event load_resource_" + percent + " "));
        }
    }

    @Test
    public void generalAndRoleParamsFollowTheLogin() {
        EncryptedPreferences prefs = EncryptedPreferences.getInstance(context);
        // Logged out, the general bundle holds only a non-empty device id. The role bundle holds
        // five keys, four of which carry the string 00000, and the fifth is not checked here.
        Bundle general = FirebaseTracking.paramsGeneral(context, prefs);
        assertEquals(new HashSet<>(Arrays.asList("gmo_device_id")), general.keySet());
        assertFalse(general.getString("gmo_device_id").isEmpty());
        Bundle role = FirebaseTracking.paramsRole(context, prefs);
        for (String key : new String[]{"role_id", "role_name", "server_name", "server_id"}) {
            assertEquals("00000", role.getString(key));
        }
        assertEquals(5, role.size());

        // Marking the user logged in and storing ids and names makes both bundles carry them,
        // including user_id in the role bundle.
        prefs.edit().putBoolean("isLogin", true).putString("userId", "1001").putString("userName", "lan")
                .putString("roleId", "r7").putString("roleName", "Kiếm Sĩ")
                .putString("serverId", "s1").putString("serverName", "Máy chủ 1").apply();
        general = FirebaseTracking.paramsGeneral(context, prefs);
        assertEquals("1001", general.getString("user_id"));
        assertEquals("lan", general.getString("user_name"));
        role = FirebaseTracking.paramsRole(context, prefs);
        assertEquals(Arrays.asList("1001", "r7", "Kiếm Sĩ", "s1", "Máy chủ 1"), Arrays.asList(role.getString("user_id"),
                role.getString("role_id"), role.getString("role_name"), role.getString("server_id"), role.getString("server_name")));
    }

    @Test
    public void slideModelSurvivesParcel() {
        SlideModel slide = new SlideModel();
        slide.setUrl(PAGE + "banner");
        slide.setOpenType("link");
        slide.setOpenLink(PAGE + "event");
        Parcel parcel = Parcel.obtain();
        slide.writeToParcel(parcel, 0);
        // The read position must go back to 0 after writing, or the creator would start reading
        // past the written data.
        parcel.setDataPosition(0);
        SlideModel copy = SlideModel.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList(PAGE + "banner", "link", PAGE + "event"),
                Arrays.asList(copy.getUrl(), copy.getOpenType(), copy.getOpenLink()));
    }

    /** Starts the game afresh (as on the next launch) and opens every SDK screen configure asked for. */
    private List<GamotaActivity> startGame(int screens) throws Exception {
        // Destroying the previous game first keeps two game activities from running at once.
        if (game != null) {
            game.pause().stop().destroy();
        }
        // Clearing the log makes the init-success wait below refer to this launch only.
        ShadowLog.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Waits for both init success and a started SDK screen, then lets pending work run before
        // the loop drains the queue.
        waitFor(() -> logged(GAME, "init success") && nextScreen() != null);
        settle();
        List<GamotaActivity> opened = new ArrayList<>();
        while (nextScreen() != null) {
            // Each opened screen goes to the front of the list, so the list ends in reverse of
            // start order. Its size must equal screens or the test fails.
            opened.add(0, openScreen());
        }
        settle();
        assertEquals(screens, opened.size());
        return opened;
    }

    /** The next started SDK screen, dropping other starts (the game's permission request) before it. */
    private Intent nextScreen() {
        ShadowApplication app = shadowOf((Application) context);
        Intent next;
        // Drops each queued start that is not a GamotaActivity. It stops at the first that is,
        // only peeking at it, so openScreen can still take it.
        while ((next = app.peekNextStartedActivity()) != null && (next.getComponent() == null
                || !next.getComponent().getClassName().equals(GamotaActivity.class.getName()))) {
            app.getNextStartedActivity();
        }
        return next;
    }

    private static JSONObject popup(String type, String alertId, JSONObject body) throws Exception {
        // isNotShowToday defaults to true, and the body sits under a key equal to the type.
        return new JSONObject().put("type", type).put("alertID", alertId).put("isNotShowToday", true).put(type, body);
    }

    /** The body each popup fragment parses under its type's key. */
    private static JSONObject body(String type) throws Exception {
        JSONObject link = new JSONObject().put("url", PAGE + "banner").put("openType", "link").put("openLink", PAGE + "event");
        switch (type) {
            case "native":
                // Native bodies get OK and cancel buttons plus an update url. Image uses the link
                // object, and slide wraps that object in a one-item list. Webview gets only a
                // cancel button, and any other type, here fullscreen, gets just an event url.
                return new JSONObject().put("title", "Cập nhật").put("content", "Có bản mới")
                        .put("button", new JSONObject().put("ok", 1).put("cancel", 1)).put("url", PAGE + "update");
            case "image":
                return link;
            case "slide":
                return new JSONObject().put("list", new JSONArray().put(link));
            case "webview":
                return new JSONObject().put("title", "Tin tức").put("url", PAGE + "news")
                        .put("button", new JSONObject().put("cancel", 1));
            default:
                return new JSONObject().put("url", PAGE + "event");
        }
    }

    private static Fragment fragmentOf(GamotaActivity screen) {
        return screen.getSupportFragmentManager().getFragments().get(0);
    }

    private static String alertOf(GamotaActivity screen) throws Exception {
        // Reads back the alertID from the JSON the popup fragment received as an argument, which
        // tells which popup a screen holds.
        return new JSONObject(fragmentOf(screen).getArguments().getString("jsonStringData")).getString("alertID");
    }
}
