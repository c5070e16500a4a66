/*
 * Exercises the game's Java side with the base class's fresh server and singletons. Most checks
 * read the log that ShadowLog collects, matching on tag and text; logIndex also gives a line's
 * position, so the order of reports can be asserted. The message box test calls the box from a
 * worker thread, because the call returns only after a press, while the test thread idles the main
 * looper and presses buttons. The Korea test sets the static thisClass to a plain activity before
 * driving the event bridge.
 */
package com.brilatec.qinjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrilio.yjhx.resources.R;
import com.brilatec.customdialog.QinJianCustomDialog;
import com.brilatec.network.CheckNetWork;
import com.zenvovo.platform.android.game.proxy.IZenvovoCallBack;
import com.zenvovo.platform.android.game.proxy.ZenvovoException;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.plugin.youmvoice.ZenvovoVoiceChannelType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The game's own Java side: its start, the message box, the network check and the script helpers. */
public class GameSideTest extends AppTestBase {

    /**
     * Returns the index of the first line with that tag containing the text, or -1. An empty text
     * matches any line of the tag, so -1 for "" means the tag logged nothing.
     */
    private static int logIndex(String tag, String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).tag.equals(tag) && logs.get(i).msg.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void startReportsInitAndAnAdvertisingId() throws Exception {
        UnityPlayerActivity game = launchGame();
        // The static thisClass field must point at the activity that was just launched.
        assertEquals(game, UnityPlayerActivity.thisClass);
        // Launching alone, with no stored session, must not report a login.
        assertFalse(logged(GAME, "login success"));
        final String[] id = new String[1];
        UnityPlayerActivity.GetAdvertisingId(game, new IZenvovoCallBack<String>() {
            public void onSuccess(String data) { id[0] = data; }
            public void onError(ZenvovoException e) { id[0] = "error"; }
        });
        waitFor(() -> id[0] != null);
        // The id must be 36 characters of lowercase hex digits and dashes, the length of a UUID in
        // text form; the error path sets "error", which fails this match.
        assertTrue(id[0], id[0].matches("[0-9a-f-]{36}"));
    }

    @Test
    public void keptSessionIsReportedAtTheNextStart() throws Exception {
        server.addUser("hero01", "secret01", "hero@game.vn");
        logIn(openLoginScreen(launchGame()), "hero01", "secret01");
        String login = logLine(GAME, "login success uid=");

        server.stop();
        // startServer clears the log and the singletons and starts a new server, while stored
        // preferences remain, so the next launch behaves like a fresh process start.
        startServer();
        launchGame();
        // Only lines from the second launch remain, so this finds the earlier login line, uid
        // included, reported again, and it must come before "init success".
        int kept = logIndex(GAME, login);
        assertTrue("kept login not reported", kept >= 0);
        assertTrue(kept < logIndex(GAME, "init success"));
    }

    @Test
    public void messageBoxShowsTheButtonsOfItsFlagsAndReturnsThePressedId() throws Exception {
        String[][] labels = {{"OK"}, {"OK", "Cancel"}, {"Abort", "Retry", "Ignore"}, {"Yes", "No", "Cancel"},
                {"Yes", "No"}, {"Retry", "Cancel"}, {"Cancel", "Retry", "Continue"}};
        // ids[f][b] is the id returned for button b under flags f; for example, flags 3 shows Yes,
        // No, Cancel, and pressing No returns 7.
        int[][] ids = {{1}, {1, 2}, {3, 4, 5}, {6, 7, 2}, {6, 7}, {4, 2}, {2, 4, 11}};
        int[] buttons = {R.id.custom_btn_1, R.id.custom_btn_2, R.id.custom_btn_3};
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final QinJianCustomDialog box = new QinJianCustomDialog();
        // showMesBox returns only after a button is pressed, so it runs on this single worker
        // while the test thread idles the main looper in waitFor and clicks.
        ExecutorService caller = Executors.newSingleThreadExecutor();
        for (int flags = 0; flags < labels.length; flags++) {
            for (int pressed = 0; pressed < labels[flags].length; pressed++) {
                final int f = flags;
                // f is copied into an effectively final local because the lambda cannot capture
                // the changing loop variable.
                Future<Integer> answer = caller.submit(() -> box.showMesBox(activity, "Tip" + f, "Msg" + f, f));
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                        && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Tip" + f, ((TextView) dialog.findViewById(R.id.custom_title_text)).getText().toString());
                assertEquals("Msg" + f, ((TextView) dialog.findViewById(R.id.custom_content_text)).getText().toString());
                for (int b = 0; b < 3; b++) {
                    Button button = dialog.findViewById(buttons[b]);
                    // Buttons past the label count for these flags must be GONE; for example,
                    // flags 4 shows two buttons and hides the third.
                    boolean shown = b < labels[f].length;
                    assertEquals("flags " + f, shown ? View.VISIBLE : View.GONE, button.getVisibility());
                    if (shown) {
                        assertEquals(labels[f][b], button.getText().toString());
                    }
                }
                dialog.findViewById(buttons[pressed]).performClick();
                assertEquals("flags " + f, ids[f][pressed], (int) answer.get(5, TimeUnit.SECONDS));
                // The dialog must be closed, or the next round's waitFor would pass at once on
                // this old dialog instead of waiting for the new one.
                assertFalse(dialog.isShowing());
            }
        }
        caller.shutdown();
    }

    @Test
    public void networkStateIsNoneWifiOrData() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        CheckNetWork check = new CheckNetWork();
        // No active network maps to 0, a connected wifi network to 1, a mobile network to 2 even
        // while it is still connecting, and a disconnected wifi network back to 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, check.GetNetWorkState(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, check.GetNetWorkState(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(2, check.GetNetWorkState(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, check.GetNetWorkState(context));
    }

    /** What the game's script names: public one-argument methods found by name. */
    public static class Script {
        final List<String> calls = new ArrayList<>();
        public void name(String s) { calls.add("name " + s); }
        /**
         * Adds one so the test can tell the Integer method received a converted number: "07"
         * arrives as 7 and is recorded as "level 8".
         */
        public void level(Integer i) { calls.add("level " + (i + 1)); }
        public void count(int i) { calls.add("count " + i); }
    }

    @Test
    public void scriptHelpersCallMethodsByNameAndConvertJson() {
        Script script = new Script();
        ZenvovoSDKUtils.CallMethod(script, "name", "07");
        ZenvovoSDKUtils.CallMethod(script, "level", "07");
        ZenvovoSDKUtils.CallMethod(script, "count", "3");
        ZenvovoSDKUtils.ParseJsonAndRunMethod(script, "{\"name\":\"x\"}");
        ZenvovoSDKUtils.ParseJsonAndRunMethod(script, "{\"level\":\"41\"}");
        // name keeps "07" as text, level gets 7, the call to count leaves no entry, and the JSON
        // form calls the method named by each key with that key's value.
        assertEquals("[name 07, level 8, name x, level 42]", script.calls.toString());

        ParamsContainer pc = ZenvovoSDKUtils.ParseJsonToParamsContainer("{\"a\":\"1\"}", "m");
        assertEquals("1", pc.getString("a"));
        assertEquals("m", pc.getString("usermark"));
        // The container holds the JSON field plus the usermark argument, two entries in all.
        assertEquals(2, pc.size());

        ZenvovoSDKUtils.ResultCode ok = ZenvovoSDKUtils.ResultCode.Success;
        // equalsName compares with the constant's name and returns false for null.
        assertFalse(ok.equalsName(null));
        assertTrue(ok.equalsName("Success"));
        assertFalse(ok.equalsName("Fail"));
        assertTrue(ZenvovoSDKUtils.DataTypes.DATA_LOGIN.equalsName("DATA_LOGIN"));
    }

    @Test
    public void koreaEventsReachThePluginsWithTheirData() throws Exception {
        UnityPlayerActivity.thisClass = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvovoSDK_Korea.Login(new JSONObject());
        // Login logs nothing under the analytics tag; since "" matches any message, -1 means no
        // such line at all.
        assertEquals(-1, logIndex("ZenvovoSDKAnalytics", ""));

        ZenvovoSDK_Korea.CreateRole(new JSONObject("{\"eventName\":\"role_made\"}"));
        // One create-role event reaches two analytics channels, with the role's eventName carried
        // under create_role in one and eventname in the other.
        assertTrue(logged("ZenvovoSDKAnalytics", "appsflyer logEvent create_role {create_role=role_made}"));
        assertTrue(logged("ZenvovoSDKAnalytics", "igaworks callFunction firstTimeExperience {\"eventname\":\"role_made\"}"));
        ZenvovoSDK_Korea.RoleLevelUp(new JSONObject("{\"eventName\":\"lv\",\"level\":\"12\",\"level_score\":\"900\"}"));
        assertTrue(logged("ZenvovoSDKAnalytics", "level=12"));
        assertTrue(logged("ZenvovoSDKAnalytics", "level_score=900"));
        ZenvovoSDK_Korea.PurchaseSuccess(new JSONObject("{\"purchase_content_id\":\"gem\",\"purchase_currency\":\"KRW\","
                + "\"purchase_revenue\":\"1200\",\"purchase_content_type\":\"item\",\"purchase_order_id\":\"o-9\"}"));
        assertTrue(logged("ZenvovoSDKAnalytics", "igaworks logEvent purchase_success"));
        assertTrue(logged("ZenvovoSDKAnalytics", "purchase_order_id=o-9"));

        ZenvovoSDK_Korea.IgaAcceptPush(new JSONObject("{\"flag\":\"yes\"}"));
        assertTrue(logged("ZenvovoSDKPush", "igaworks callFunction enableIGAService {\"flag\":false}"));
        ZenvovoSDK_Korea.StartIgaPush(null);
        // The push start answers asynchronously, so the test waits for a line that includes a
        // sender id instead of asserting at once.
        waitFor(() -> logged("ZenvovoSDKPush", "igaworks startPush {\"senderId\":\""));
        ZenvovoSDK_Korea.OpenForum(new JSONObject("{\"open_forum\":\"blog\"}"));
        // The "blog" value opens no forum, while "cafe" logs showForum with empty options.
        assertFalse(logged("ZenvovoSDKForum", "showForum"));
        ZenvovoSDK_Korea.OpenForum(new JSONObject("{\"open_forum\":\"cafe\"}"));
        assertTrue(logged("ZenvovoSDKForum", "cafe showForum {}"));

        assertFalse(ZenvovoVoiceChannelType.youmi.equalsName(null));
        assertTrue(ZenvovoVoiceChannelType.youmi.equalsName("youmi"));
        // The voice channel match is case-sensitive: "Youmi" does not match youmi.
        assertFalse(ZenvovoVoiceChannelType.youmi.equalsName("Youmi"));
    }
}
