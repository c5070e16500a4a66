package com.brilatec.qinjian;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import com.selrifen.v5.R;
import com.selrifen.v5.ui.GamotaActivity;
import com.zenvovo.platform.android.ZenvovoGameSdkProxy;

import standin.SdkServer;

/**
 * Runs each test against a fresh stand-in server and fresh singletons of the app. TabHost runs its
 * own code: Robolectric's stand-in for it finds no tab widget inside a fragment (the user center).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private static final String[] SINGLETONS = {
            "com.selrifen.v5.SelriFen",
            "com.selrifen.v5.network.NetworkOperator",
            "com.selrifen.v5.commons.GamotaPreferencesHelper",
            "com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences",
            "com.selrifen.v5.libs.eventbus.EventBus",
            "com.google.firebase.analytics.FirebaseAnalytics",
            "com.zenvovo.platform.android.ZenvovoGameSdkProxy",
            "com.zenvovo.platform.android.game.proxy.BaseZenvovoGameSdkProxy",
            "com.zenvovo.platform.android.game.proxy.ZenvovoActivityStubImpl",
            "com.zenvovo.platform.android.game.proxy.ZenvovoSessionManagerImpl",
            "com.zenvovo.platform.android.game.proxy.ZenvovoChargerImpl",
            "com.zenvovo.platform.android.game.proxy.ZenvovoDataManagerImpl",
            "com.zenvovo.platform.android.game.proxy.ZenvovoCustomManagerImpl",
    };

    /** Log tag under which the game hears what the plug-in reports. */
    protected static final String GAME = "UnityPlayerActivity";

    protected SdkServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        ShadowLog.clear();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        context = RuntimeEnvironment.getApplication();
        server = new SdkServer();
        server.start(Uri.parse(context.getString(R.string.com_gamota_api_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, letting network threads answer meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets pending main-thread and network work settle. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static boolean logged(String tag, String text) {
        return logLine(tag, text) != null;
    }

    /** The first logged line of that tag containing the text, or null. */
    protected static String logLine(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) {
                return item.msg;
            }
        }
        return null;
    }

    /** Launches the game as Android would and waits for the plug-in to report init success. */
    protected static UnityPlayerActivity launchGame() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        waitFor(() -> logged(GAME, "init success"));
        return game;
    }

    /** Asks the plug-in to log in, as the game's script does, and returns the login screen it opens. */
    protected GamotaActivity openLoginScreen(Activity game) throws Exception {
        ZenvovoGameSdkProxy.getInstance().login(game);
        settle();
        return openScreen();
    }

    /** Logs in on the login screen as a player would and waits for the game to hear of it. */
    protected static void logIn(GamotaActivity loginScreen, String user, String password) throws Exception {
        ((EditText) loginScreen.findViewById(R.id.com_gamota_editLoginName)).setText(user);
        ((EditText) loginScreen.findViewById(R.id.com_gamota_editPassword)).setText(password);
        loginScreen.findViewById(R.id.com_gamota_btnLogin).performClick();
        waitFor(() -> logged(GAME, "login success"));
    }

    /** Launches the SDK screen that the code under test asked for last, as Android would. */
    protected GamotaActivity openScreen() {
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return Robolectric.buildActivity(GamotaActivity.class, intent).setup().get();
    }
}
