/*
 * Exercises the in-game user center after a login. The tests cover the GM button, the tab bar and
 * the part each tab attaches, and the inbox with its unread badge, paging, reading and deleting.
 * They also cover the news and events pager, guest account setup with a password change after
 * reinstall, and the SDK browser's buttons. login() seeds alice on the test server and waits for
 * stored terms before the login screen opens, and userCenter() reaches a screen by proxy function
 * name. tap() lets pending work run after every click, so an assertion right after a tap sees its
 * result.
 */
package com.selrifen.v5.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brilatec.qinjian.AppTestBase;
import com.brilatec.qinjian.UnityPlayerActivity;
import com.google.android.material.tabs.TabLayout;
import com.selrifen.v5.R;
import com.selrifen.v5.adapter.InboxMessageAdapter;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.ui.GamotaActivity;
import com.zenvovo.platform.android.ZenvovoGameSdkProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCenterTest extends AppTestBase {
    /**
     * Fragment tags of the five user-center parts, in the order shownTabs reports them.
     */
    private static final String[] TABS = {"user_info", "inbox", "infomation", "invite_code", "support"};
    private UnityPlayerActivity game;

    /** Starts the game, waits for the SDK config and asks the SDK for its login screen. */
    private GamotaActivity loginScreen() throws Exception {
        game = launchGame();
        // Empty terms mean the config answer has not been stored yet, so the login screen would
        // open too early.
        waitFor(() -> !GamotaPreferencesHelper.getInstance().init(context).getTerms().isEmpty());
        return openLoginScreen(game);
    }

    /** Logs in on the login screen as alice, or as a guest ("play now") when quick. */
    private void login(boolean quick) throws Exception {
        // alice is added even for play-now logins, which never use her.
        server.addUser("alice", "secret1", "alice@mail.vn");
        GamotaActivity screen = loginScreen();
        if (quick) {
            tap(screen, R.id.com_gamota_btnPlay);
            waitFor(() -> logged(GAME, "login success"));
        } else {
            logIn(screen, "alice", "secret1");
        }
    }

    /**
     * Calls a proxy function by name, such as showGCView or showNewsView, and opens the screen it
     * starts.
     */
    private GamotaActivity userCenter(String function) throws Exception {
        ZenvovoGameSdkProxy.getInstance().callFunction(game, function);
        settle();
        return openScreen();
    }

    private static void tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String str(Activity a, int id) {
        return text(a, id).getText().toString();
    }

    /**
     * Tags of the parts attached in the user center. Opened at a later tab, UserFragment also leaves
     * the first tab attached (its second commit cannot see the first yet): a fault of the first commit.
     */
    private static List<String> shownTabs(GamotaActivity uc) {
        List<String> shown = new ArrayList<>();
        for (String tag : TABS) {
            // A part counts as shown only if it is added and not detached. Detached parts keep
            // their tag, so findFragmentByTag alone would also return them.
            Fragment f = uc.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.isAdded() && !f.isDetached()) {
                shown.add(tag);
            }
        }
        return shown;
    }

    private static String pageUrl(Fragment f) {
        // Reads the last url loaded into the part's own webView, so the part's view must already
        // exist.
        return shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void sdkButtonOpensTabsAndUnreadBadge() throws Exception {
        // With 100 unread messages the badge shows 99+.
        for (int i = 0; i < 100; i++) {
            server.addInboxMessage("Thư " + i, "<p>Nội dung</p>");
        }
        login(false);
        // The GM button is taken as the first child of the game's content view.
        TextView gm = (TextView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("GM", gm.getText().toString());
        gm.performClick();
        settle();
        GamotaActivity uc = openScreen();
        TextView badge = text(uc, R.id.com_gamota_noti_inbox_unread);
        waitFor(() -> "99+".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // These arrays run in step. Tapping button i must leave only tag i attached, of class
        // parts[i]. For the two web parts it must also load a url ending in pages[i], and null
        // skips that page check.
        int[] buttons = {R.id.btnTabInbox, R.id.btnTabNews, R.id.btnTabInviteCode, R.id.btnTabSupport, R.id.btnTabUserInfo};
        String[] tags = {"inbox", "infomation", "invite_code", "support", "user_info"};
        Class<?>[] parts = {InboxEntryFragment.class, InfomationFragment.class, WebviewFragment.class,
                UserSupportFragment.class, WebviewFragment.class};
        String[] pages = {null, null, "/page/invite_code", null, "/page/profile"};
        for (int i = 0; i < buttons.length; i++) {
            tap(uc, buttons[i]);
            assertEquals(Collections.singletonList(tags[i]), shownTabs(uc));
            Fragment part = uc.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertEquals(parts[i], part.getClass());
            assertTrue(pages[i] == null || pageUrl(part).endsWith(pages[i]));
        }
        tap(uc, R.id.btnTabInbox);
        RecyclerView list = uc.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        // Opening one message drops the unread count from 100 to 99, so the badge now shows the
        // plain number.
        list.getChildAt(0).performClick();
        settle();
        assertEquals("99", badge.getText().toString());
    }

    @Test
    public void disabledPartsHiddenNewsFallsBackToSupport() throws Exception {
        // With inbox, news and invite code switched off, asking for the news tab shows support
        // instead, and the three tab buttons are hidden.
        server.setConfig(new JSONObject().put("inbox_status", false).put("news_status", false)
                .put("invite_code_status", false));
        login(false);
        GamotaActivity uc = userCenter("showNewsView");
        assertTrue(shownTabs(uc).contains("support"));
        for (int id : new int[] {R.id.btnTabInbox, R.id.btnTabNews, R.id.btnTabInviteCode}) {
            assertEquals(View.GONE, uc.findViewById(id).getVisibility());
        }
    }

    @Test
    public void inboxListsOpensReadsAndDeletes() throws Exception {
        String first = server.addInboxMessage("Chào mừng", "<p>Chào bạn</p>");
        String gift = server.addInboxMessage("Quà tặng", "<p>Mã quà: <b>ABC</b> <a href=\"http://127.0.0.1/gift\">nhận</a></p>");
        login(false);
        GamotaActivity uc = userCenter("showGCView");
        tap(uc, R.id.btnTabInbox);
        RecyclerView list = uc.findViewById(R.id.recyclerView);
        // The newest message comes first, so the gift added second is row 0.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Quà tặng", ((TextView) list.getChildAt(0).findViewById(R.id.com_gamota_inbox_title)).getText().toString());
        list.getChildAt(0).performClick();
        settle();
        assertEquals("Quà tặng", str(uc, R.id.com_gamota_title_inbox));
        TextView body = text(uc, R.id.com_gamota_content_inbox);
        // The HTML is rendered to plain text, with the markup dropped and the link kept as a
        // ClickableSpan.
        assertEquals("Mã quà: ABC nhận", body.getText().toString().trim());
        // Earlier starts are cleared, so the null check below shows the span's click started
        // exactly one activity.
        shadowOf((Application) context).clearNextStartedActivities();
        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
        assertEquals("http://127.0.0.1/gift", shadowOf((Application) context).getNextStartedActivity().getDataString());
        assertNull(shadowOf((Application) context).getNextStartedActivity());
        // Opening the message marks it read on the server by its id.
        waitFor(() -> server.lastRequest("read/inbox/read") != null);
        assertEquals(gift, server.lastRequest("read/inbox/read").getString("id"));
        tap(uc, R.id.com_gamota_inbox_btn_back);
        tap(uc, R.id.checkInbox);
        assertTrue(str(uc, R.id.com_gamota_check_all).endsWith("(2/2)"));
        // The first delete is answered with the negative button, which must send nothing. The
        // confirmed second delete sends both ids newest first and shows the empty view.
        tap(uc, R.id.com_gamota_button_delete_inbox);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(server.lastRequest("read/inbox/delete"));
        tap(uc, R.id.com_gamota_button_delete_inbox);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> uc.findViewById(R.id.com_gamota_view_empty).getVisibility() == View.VISIBLE);
        assertEquals(gift + "," + first, server.lastRequest("read/inbox/delete").getString("ids"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void inboxPagesOnScrollAfterDeleteEndsAFailedPageAndKeepsItsListOnBack() throws Exception {
        // The list loads 10 rows at a time: 10 at first and 20 after scrolling to row 9. That
        // leaves later pages to fetch from the 35 messages.
        for (int i = 0; i < 35; i++) {
            server.addInboxMessage("Thư " + i, "<p>Nội dung</p>");
        }
        login(false);
        GamotaActivity uc = userCenter("showGCView");
        tap(uc, R.id.btnTabInbox);
        RecyclerView list = uc.findViewById(R.id.recyclerView);
        waitFor(() -> titles(list).size() == 10);
        list.scrollToPosition(9);
        waitFor(() -> titles(list).size() == 20);
        // Lets the first scroll listener see all 20 rows, so a listener left over from before the
        // delete would ask for page 3 as the list empties.
        list.scrollToPosition(12);
        settle();
        list.scrollToPosition(0);
        settle();
        // Ticks the first row, the newest message, Thư 34.
        list.getChildAt(0).findViewById(R.id.com_gamota_inbox_checkbox).performClick();
        tap(uc, R.id.com_gamota_button_delete_inbox);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.lastRequest("read/inbox/delete") != null && !titles(list).isEmpty());
        settle();
        // After the delete the list reloads from the start with 10 rows, Thư 33 down to Thư 24.
        // Scrolling to row 9 then loads only the next 10, down to Thư 14.
        assertEquals(titles(33, 24), titles(list));
        list.scrollToPosition(9);
        waitFor(() -> titles(list).size() == 20);
        settle();
        assertEquals(titles(33, 14), titles(list));

        // With the server stopped the next page fails, which shows the error toast and hides the
        // progress bar again.
        server.stop();
        list.scrollToPosition(19);
        waitFor(() -> "Đã có lỗi xảy ra, vui lòng thử lại!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, uc.findViewById(R.id.progressBar).getVisibility());

        // Back finishes the user center in one step, and the list view found afterwards is the
        // same object.
        uc.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertEquals(list, uc.findViewById(R.id.recyclerView));
        assertTrue(uc.isFinishing());
    }

    /**
     * Titles of every item the adapter holds, whether or not its row is on screen, in adapter
     * order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((InboxMessageAdapter) list.getAdapter()).getItem(i).getTitle());
        }
        return titles;
    }

    /**
     * Expected titles counting down with both ends included; for example, (33, 24) gives the ten
     * titles Thư 33 through Thư 24.
     */
    private static List<String> titles(int from, int to) {
        List<String> titles = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            titles.add("Thư " + i);
        }
        return titles;
    }

    @Test
    public void informationSwitchesNewsAndEvents() throws Exception {
        login(false);
        GamotaActivity uc = userCenter("showNewsView");
        assertTrue(shownTabs(uc).contains("infomation"));
        ViewPager pager = uc.findViewById(R.id.com_gamota_view_pager);
        TextView news = text(uc, R.id.com_gamota_tab_label_1);
        TextView events = text(uc, R.id.com_gamota_tab_label_2);
        int selected = ContextCompat.getColor(context, R.color.com_gamota_color_tab_selected);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, news.getCurrentTextColor());
        ((TabLayout) uc.findViewById(R.id.com_gamota_tab_layout)).getTabAt(1).view.performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, events.getCurrentTextColor());
        List<Fragment> pages = uc.getSupportFragmentManager().findFragmentByTag("infomation").getChildFragmentManager().getFragments();
        assertTrue(pageUrl(pages.get(0)).endsWith("/page/news") && pageUrl(pages.get(1)).endsWith("/page/event"));
        GamotaActivity onEvents = userCenter("showEventView");
        assertEquals(1, ((ViewPager) onEvents.findViewById(R.id.com_gamota_view_pager)).getCurrentItem());
    }

    @Test
    public void guestSetsAccountThenChangesPasswordAfterReinstall() throws Exception {
        login(true);
        tap(userCenter("showGCView"), R.id.btnTabUserInfo);
        GamotaActivity form = openScreen();
        TextView name = text(form, R.id.com_gamota_editUserName);
        waitFor(() -> name.getText().toString().startsWith("guest"));
        String guest = name.getText().toString();
        // A guest without a password gets no change-password button.
        assertEquals(View.GONE, form.findViewById(R.id.com_gamota_btn_change_pass).getVisibility());
        text(form, R.id.com_gamota_editEmail).setText("guest@mail.vn");
        // An email alone is refused before any request. Once a password is added, username, email
        // and password are sent together in the data field.
        tap(form, R.id.com_gamota_btn_update);
        assertNull(server.lastRequest("game/update_profile"));
        text(form, R.id.com_gamota_edit_password).setText("guestpass1");
        tap(form, R.id.com_gamota_btn_update);
        waitFor(form::isFinishing);
        JSONObject sent = new JSONObject(server.lastRequest("game/update_profile").getString("data"));
        assertEquals(guest + " guest@mail.vn guestpass1",
                sent.getString("username") + " " + sent.getString("email") + " " + sent.getString("password"));
        ZenvovoGameSdkProxy.getInstance().logout(game);
        waitFor(() -> logged(GAME, "logout"));
        ShadowLog.clear();
        // After logout, play-now logs in with the guest's username and the password just set.
        tap(openLoginScreen(game), R.id.com_gamota_btnPlay);
        waitFor(() -> logged(GAME, "login success"));
        assertEquals(guest + " guestpass1", server.lastRequest("game/login").getString("username")
                + " " + server.lastRequest("game/login").getString("password"));

        // A reinstall: the app's data is gone but for the SDK's device id, so play-now finds this
        // device's guest again, which now has a password of its own that it may change.
        String device = GamotaPreferencesHelper.getInstance().init(context).getGmoDeviceId();
        // Clears both SDK preference files and restores only the device id, the state a reinstall
        // leaves behind.
        for (String prefs : new String[] {"com_gamota_prefs", "com_gamota_encrypted_prefs"}) {
            context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        GamotaPreferencesHelper.getInstance().setGmoDeviceId(device);
        ShadowLog.clear();
        tap(openLoginScreen(game), R.id.com_gamota_btnPlay);
        waitFor(() -> logged(GAME, "login success"));
        assertEquals(device, server.lastRequest("game/quickLogin").getString("device_id"));
        tap(userCenter("showGCView"), R.id.btnTabUserInfo);
        GamotaActivity account = openScreen();
        // Found again by device id, the guest's name and email return. The new-password field is
        // hidden and change-password is offered instead.
        waitFor(() -> guest.equals(str(account, R.id.com_gamota_editUserName)));
        assertEquals("guest@mail.vn", str(account, R.id.com_gamota_editEmail));
        assertEquals(View.GONE, account.findViewById(R.id.com_gamota_edit_password).getVisibility());
        tap(account, R.id.com_gamota_btn_change_pass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView oldPass = dialog.findViewById(R.id.com_gamota_edit_old_pass);
        ((TextView) dialog.findViewById(R.id.com_gamota_edit_new_pass)).setText("guestpass2");
        // A wrong current password gets the refusal toast and the right one the success toast.
        // Each request carries the current_password as typed.
        for (String[] attempt : new String[][] {{"wrong", "Mật khẩu hiện tại không đúng"},
                {"guestpass1", "Cập nhật thông tin thành công"}}) {
            oldPass.setText(attempt[0]);
            dialog.findViewById(R.id.com_gamota_btn_update).performClick();
            waitFor(() -> attempt[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(attempt[0], server.lastRequest("game/update_profile").getString("current_password"));
        }
        assertEquals("guestpass2", new JSONObject(server.lastRequest("game/update_profile").getString("data")).getString("password"));
        text(account, R.id.com_gamota_editEmail).setText("guest@new.vn");
        tap(account, R.id.com_gamota_btn_update);
        waitFor(account::isFinishing);
        // Changing only the email sends email and username, without any password.
        assertEquals("{\"email\":\"guest@new.vn\",\"username\":\"" + guest + "\"}",
                server.lastRequest("game/update_profile").getString("data"));
    }

    @Test
    public void browserButtonsWork() throws Exception {
        tap(loginScreen(), R.id.com_gamota_forgot_password);
        GamotaActivity browser = openScreen();
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.webView));
        String url = web.getLastLoadedUrl();
        // Forgot password opens the SDK browser on the forgot_password page, with the page title
        // shown on the back button.
        assertTrue(url.endsWith("/page/forgot_password"));
        assertEquals("Quên mật khẩu", str(browser, R.id.btnBack));
        tap(browser, R.id.com_gamota_button_goback);
        // With no history, go back does nothing. After two entries are pushed, back, forward and
        // refresh each reach the WebView once.
        assertEquals(0, web.getGoBackInvocations());
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "?step=2");
        tap(browser, R.id.com_gamota_button_goback);
        tap(browser, R.id.com_gamota_button_forward);
        tap(browser, R.id.com_gamota_button_refresh);
        assertEquals("1 1 1", web.getGoBackInvocations() + " " + web.getGoForwardInvocations() + " " + web.getReloadInvocations());
        tap(browser, R.id.com_gamota_button_open);
        // Open hands the page's last loaded url to an outside VIEW intent.
        Intent open = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, open.getAction() + " " + open.getDataString());
        tap(browser, R.id.com_gamota_button_close);
        assertTrue(browser.isFinishing());
    }
}
