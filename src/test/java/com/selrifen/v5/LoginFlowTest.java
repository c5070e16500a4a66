/*
 * Drives the SDK's login, registration, logout and switch-account flows end to end. Each test
 * launches the game, calls the proxy as the game would and taps views on the GamotaActivity that
 * opens. It then checks three things: what the plug-in logged under GAME, what the test server
 * received through lastRequest, and what the SDK wrote to its encrypted preferences. The game
 * field is set only by start(). Each test must therefore run start() or accountLogin() before
 * sdkButton() or the proxy's logout and switchAccount calls.
 */
package com.selrifen.v5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilatec.qinjian.AppTestBase;
import com.brilatec.qinjian.UnityPlayerActivity;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.ui.GamotaActivity;
import com.selrifen.v5.ui.fragment.LoginFragment;
import com.selrifen.v5.ui.fragment.RegisterFragment;
import com.zenvovo.platform.android.ZenvovoGameSdkProxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login jobs, driven as the game drives them: through the proxy, then taps on the SDK screens. */
public class LoginFlowTest extends AppTestBase {

    private UnityPlayerActivity game;

    /** Launches the game and asks the plug-in to log in; returns the login screen. */
    private GamotaActivity start() throws Exception {
        game = launchGame();
        ZenvovoGameSdkProxy.getInstance().login(game);
        return screen(LoginFragment.class);
    }

    /**
     * Lets queued work run before and after opening the next started GamotaActivity. It then
     * requires that activity's first fragment to be exactly the given class, so a wrong screen
     * fails here rather than later at a missing view id.
     */
    private GamotaActivity screen(Class<?> fragment) throws Exception {
        settle();
        GamotaActivity s = openScreen();
        settle();
        assertEquals(fragment, s.getSupportFragmentManager().getFragments().get(0).getClass());
        return s;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Returns the inline error the form put on the field, which is null when that field passed its
     * check.
     */
    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /**
     * An absent key comes back as the empty string, so a token that was never stored fails the
     * 32-hex-digit match in assertLoggedIn instead of throwing.
     */
    private String stored(String key) {
        return EncryptedPreferences.getInstance(context).getString(key, "");
    }

    /**
     * Counts only AppCompat alert dialogs among all dialogs shown so far, so other dialog types do
     * not change the expected counts.
     */
    private static long alerts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    /** Waits for the game to hear of a login of this user with the verify token the server gave. */
    private void assertLoggedIn(String uid) throws Exception {
        // Waiting first means the stored token is read only after the game has heard of the login.
        // The full log line must then carry both this uid and that same stored token, so a token
        // differing from the one stored fails.
        waitFor(() -> logged(GAME, "login success"));
        assertTrue(stored("verifyToken").matches("[0-9a-f]{32}"));
        assertTrue(logged(GAME, "login success uid=" + uid + " token=" + stored("verifyToken")));
    }

    /**
     * Looks only at direct children of the game's content view for a Button whose text is the SDK
     * button label. It returns null when there is none, so a missing button shows up as a
     * NullPointerException in the caller.
     */
    private View sdkButton() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(context.getString(R.string.com_gamota_sdk_button))) {
                return v;
            }
        }
        return null;
    }

    /**
     * The shared first step for tests that need a logged-in account. The player01 user must be
     * added to the server before this runs.
     */
    private GamotaActivity accountLogin() throws Exception {
        GamotaActivity s = start();
        logIn(s, "player01", "secret1");
        return s;
    }

    @Test
    public void accountLoginReportsUserAndShowsSdkButton() throws Exception {
        server.addUser("player01", "secret1", "p1@mail.vn");
        GamotaActivity s = accountLogin();
        assertLoggedIn("1000");
        settle();
        assertEquals(View.VISIBLE, sdkButton().getVisibility());
        assertTrue(s.isFinishing());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        server.addUser("player01", "secret1", "p1@mail.vn");
        GamotaActivity s = start();
        // With both fields empty the name check fires first, so the toast is the empty-name one.
        // The password toast appears only once a name is typed.
        tap(s, R.id.com_gamota_btnLogin);
        assertEquals(context.getString(R.string.email_empty), ShadowToast.getTextOfLatestToast());
        type(s, R.id.com_gamota_editLoginName, "player01");
        tap(s, R.id.com_gamota_btnLogin);
        assertEquals(context.getString(R.string.password_please_input), ShadowToast.getTextOfLatestToast());
        // Neither refused tap reached the server's login endpoint.
        assertNull(server.lastRequest("game/login"));
        // A play-now account that the server no longer takes: its own alert, once.
        GamotaPreferencesHelper.getInstance().setQuickLoginUsername("guest1");
        GamotaPreferencesHelper.getInstance().setQuickLoginPassword("stale");
        tap(s, R.id.com_gamota_btnPlay);
        // guest1 was never added to the server, so the stale play-now login is refused with its
        // own alert. The count must be exactly one here and stay one after the wrong-password
        // attempt below.
        waitFor(() -> alerts() == 1);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.v6_com_gamota_alert_quick_login),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        type(s, R.id.com_gamota_editPassword, "wrong");
        tap(s, R.id.com_gamota_btnLogin);
        // The wrong password produces a toast, not a second alert, which the count of one on the
        // next line confirms.
        waitFor(() -> "Tên đăng nhập hoặc mật khẩu không đúng".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, alerts());
        assertFalse(logged(GAME, "login success"));
        assertFalse(s.isFinishing());
    }

    @Test
    public void quickLoginLogsInAGuestOfThisDevice() throws Exception {
        GamotaActivity s = start();
        tap(s, R.id.com_gamota_btnPlay);
        assertLoggedIn("1000");
        // The play-now request must carry a non-empty device id, the value by which the server
        // finds this device's guest.
        assertFalse(server.lastRequest("game/quickLogin").getString("device_id").isEmpty());
        assertTrue(s.isFinishing());
    }

    @Test
    public void facebookLoginSendsItsTokenToTheServer() throws Exception {
        GamotaActivity s = start();
        tap(s, R.id.com_gamota_btn_fb);
        assertLoggedIn("1000");
        // Only the fb- prefix of the token sent is checked, and loginType records which route the
        // login took.
        assertTrue(server.lastRequest("game/login_facebook").getString("facebook_access_token").startsWith("fb-"));
        assertEquals("login_facebook", stored("loginType"));
    }

    @Test
    public void googleLoginCompletesWhenTheSignInScreenAnswersNotWhenCancelled() throws Exception {
        GamotaActivity s = start();
        tap(s, R.id.com_gamota_btn_gg);
        // The Google button starts a sign-in activity for a result. Answering it with
        // RESULT_CANCELED must send nothing and leave the login screen open, while RESULT_OK with
        // an empty intent completes the login.
        Intent signIn = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(server.lastRequest("game/login_google"));
        assertFalse(s.isFinishing());
        // A second tap must start sign-in again after the cancel.
        tap(s, R.id.com_gamota_btn_gg);
        signIn = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertLoggedIn("1000");
        assertTrue(server.lastRequest("game/login_google").getString("google_access_token").matches("gg-.+@gmail\\.com"));
        assertEquals("login_google", stored("loginType"));
    }

    @Test
    public void closingTheLoginScreenCancelsLogin() throws Exception {
        GamotaActivity s = start();
        tap(s, R.id.com_gamota_btn_close);
        // Closing reports a cancel to the game and never a success.
        waitFor(() -> logged(GAME, "login cancel"));
        assertTrue(s.isFinishing());
        assertFalse(logged(GAME, "login success"));
    }

    @Test
    public void registerChecksTheFormThenLogsTheNewUserIn() throws Exception {
        GamotaActivity login = start();
        tap(login, R.id.com_gamota_button_register);
        GamotaActivity s = screen(RegisterFragment.class);
        // Each row holds the username, password and confirmation to type, then the field that
        // should carry the error and the expected error text. The rows reuse one form in order, so
        // the last row leaves player01 and secret1 in place and only the confirmation needs
        // correcting below.
        Object[][] refused = {
                {"", "", "", R.id.com_gamota_edit_username, R.string.com_gamota_username_empty},
                {"abcde", "", "", R.id.com_gamota_edit_username, R.string.username_characters},
                {"player01", "", "", R.id.com_gamota_editPassword, R.string.com_gamota_password_empty},
                {"player01", "a b", "a b", R.id.com_gamota_editPassword, R.string.password_contain_white_space},
                {"player01", "secret1", "secret2", R.id.com_gamota_editConfirmPassword, R.string.password_not_match},
        };
        for (Object[] c : refused) {
            type(s, R.id.com_gamota_edit_username, (String) c[0]);
            type(s, R.id.com_gamota_editPassword, (String) c[1]);
            type(s, R.id.com_gamota_editConfirmPassword, (String) c[2]);
            tap(s, R.id.com_gamota_btn_register);
            // String.valueOf turns a missing error into the text null, so a row that unexpectedly
            // passes fails with a readable message.
            assertEquals(context.getString((Integer) c[4]), String.valueOf(error(s, (Integer) c[3])));
        }
        settle();
        // None of the refused rows reached the register endpoint.
        assertNull(server.lastRequest("game/register"));
        type(s, R.id.com_gamota_editConfirmPassword, "secret1");
        tap(s, R.id.com_gamota_btn_register);
        assertLoggedIn("1000");
        // After registering, the SDK logs in with the new account's password, as the last login
        // request shows.
        assertEquals("secret1", server.lastRequest("game/login").getString("password"));
        assertTrue(s.isFinishing());
        // Both the register screen and the login screen beneath it must be finished.
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutEndsTheServerSessionAndHidesSdkButton() throws Exception {
        server.addUser("player01", "secret1", "p1@mail.vn");
        accountLogin();
        assertLoggedIn("1000");
        // Captured before logout so it can be compared with the access token the logout request
        // sends.
        String accessToken = stored("accessToken");
        ZenvovoGameSdkProxy.getInstance().logout(game);
        waitFor(() -> logged(GAME, "logout"));
        assertEquals(accessToken, server.lastRequest("game/logout").getString("access_token"));
        settle();
        // Logout hides the SDK button without removing it, which is why sdkButton() still finds it
        // here.
        assertEquals(View.GONE, sdkButton().getVisibility());
    }

    @Test
    public void switchAccountLogsOutThenOpensLoginWithTheLastUsername() throws Exception {
        server.addUser("player01", "secret1", "p1@mail.vn");
        accountLogin();
        assertLoggedIn("1000");
        // switchAccount is called as a named proxy function. It must log out, then open the login
        // screen with the name field prefilled with the last account.
        ZenvovoGameSdkProxy.getInstance().callFunction(game, "switchAccount");
        waitFor(() -> logged(GAME, "logout"));
        GamotaActivity s = screen(LoginFragment.class);
        assertEquals("player01", ((EditText) s.findViewById(R.id.com_gamota_editLoginName)).getText().toString());
    }
}
