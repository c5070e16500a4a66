/*
 * Drives the game's calls into the plug-in through ZenvovoGameSdkProxy (pay, setDatas and
 * callFunction) and checks what follows: lines logged by the game or plug-in, requests the fake
 * server recorded, activities started and screens opened. PaidBilling shadows BillingClient so a
 * test can choose the billing answer. With the static purchase set, the client's own listener
 * hears OK at once; with it null, the stub's own method runs and answers USER_CANCELED. The
 * instrumentedPackages setting lets Robolectric apply that shadow to the billing package. Each
 * test starts with launch(), which clears the shared purchase, then uses login() and pay() as
 * needed.
 */
package com.zenvovo.platform.android.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brilatec.qinjian.AppTestBase;
import com.brilatec.qinjian.ZenvovoSDKUtils;
import com.selrifen.v5.R;
import com.selrifen.v5.adapter.CountryCodeAdapter;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.ui.GamotaActivity;
import com.selrifen.v5.ui.fragment.LoadingFragment;
import com.zenvovo.platform.android.ZenvovoGameSdkProxy;
import com.zenvovo.platform.android.game.proxy.data.ZenvovoDataTypes;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The game's calls into the plug-in (pay, setDatas, callFunction), as the game makes them. */
@Config(shadows = PluginCallsTest.PaidBilling.class, instrumentedPackages = "com.android.billingclient.api")
public class PluginCallsTest extends AppTestBase {
    /**
     * Log tag of the plug-in class; the phone tests wait for lines logged under it.
     */
    private static final String PLUGIN = ZenvovoActivityStubImpl.class.getName();
    /**
     * Text the game logs after a payment, built from the arguments pay() sends: order cp-1, the
     * bundle's ORDER_STRING sdk-9 and the extra "gift".
     */
    private static final String ORDER = "cpOrderId=cp-1 sdkOrderId=sdk-9 extra=gift";

    /** Store billing: paid with the purchase a test sets, else the unpaid stand-in. */
    @Implements(BillingClient.class)
    public static class PaidBilling {
        /**
         * Static, so it is shared by every shadowed client. A test sets it before pay() and
         * launch() clears it; null selects the unpaid path.
         */
        static Purchase purchase;
        /**
         * The shadowed client, through which the reflector reaches the stub's own method and its
         * private listener.
         */
        @RealObject
        BillingClient real;

        @Implementation
        protected void launchBillingFlow(Activity activity, String productId) {
            if (purchase == null) {
                // @Direct runs the stub's body rather than this shadow, which would otherwise call
                // itself. The stub posts USER_CANCELED to the main looper.
                reflector(Billing.class, real).launchBillingFlow(activity, productId);
            } else {
                // Unlike the stub, which posts, this answers OK synchronously with the test's
                // purchase.
                reflector(Billing.class, real).getListener().onPurchasesUpdated(BillingClient.OK, purchase);
            }
        }
    }

    /**
     * Reflector view of BillingClient: the unshadowed launchBillingFlow and the private final
     * "listener" field.
     */
    @ForType(BillingClient.class)
    public interface Billing {
        @Direct
        void launchBillingFlow(Activity activity, String productId);

        @Accessor("listener")
        BillingClient.PurchasesUpdatedListener getListener();
    }

    /**
     * The stub cancels the purchase, so the game must be told the pay page closed, with its own
     * order fields.
     */
    @Test
    public void unpaidPurchaseClosesPayPageWithGameOrder() throws Exception {
        Activity game = launch();
        pay(game);
        waitFor(() -> logged(GAME, "close pay page " + ORDER));
    }

    @Test
    public void paidPurchaseIsConfirmedUnderLoadingScreenAndAReplayIsRefused() throws Exception {
        Activity game = launch();
        // Logged in so the receipt confirmation carries this uid.
        String uid = login(game);
        PaidBilling.purchase = new Purchase("{\"orderId\":\"GPA.1\"}", "sig");
        GamotaActivity loading = pay(game);
        waitFor(() -> logged(GAME, "pay success " + ORDER));
        assertTrue(loading.isFinishing());
        // The confirm request must carry the purchase JSON, role r7 and server s2 from pay(), and
        // the uid.
        assertEquals("{\"orderId\":\"GPA.1\"} r7 s2 " + uid, fields(server.lastRequest("sdk/google-receipt-confirm"),
                "receipt", "role_id", "server_id", "sdk_userid"));

        // Same purchase again: the game gets "close pay page" instead of success, yet the loading
        // screen still closes.
        loading = pay(game);
        waitFor(() -> logged(GAME, "close pay page " + ORDER));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void roleInfoReachesServerAndLevelUpIsTrackedWithIt() throws Exception {
        Activity game = launch();
        String uid = login(game);
        // Role JSON goes through the params container; later level-ups reuse these stored role
        // fields.
        ZenvovoGameSdkProxy.getInstance().setDatas(game, ZenvovoDataTypes.DATA_SERVER_ROLE_INFO,
                ZenvovoSDKUtils.ParseJsonToParamsContainer(
                        "{\"role_id\":\"r7\",\"role_name\":\"Hiep\",\"serverno\":\"s2\",\"server_name\":\"May 2\"}", "role"));
        waitFor(() -> server.lastRequest("sdk/set-role") != null);
        assertEquals("r7 Hiep s2 May 2 " + uid, fields(server.lastRequest("sdk/set-role").getJSONObject("token"),
                "role_id", "role_name", "server_id", "server_name", "user_id"));

        // First pass sends "twelve", which is not a number. The second pass's assertFalse checks
        // that it logged no level_up, and then sends "12".
        for (String level : new String[]{"twelve", "12"}) {
            assertFalse(logged("FirebaseAnalytics", "event level_up"));
            ZenvovoGameSdkProxy.getInstance().setDatas(game, ZenvovoDataTypes.DATA_ROLE_LEVELUP,
                    ZenvovoSDKUtils.ParseJsonToParamsContainer("{\"role_level\":\"" + level + "\"}", "level"));
        }
        // The one event must join level 12 with the role fields set above.
        String event = logLine("FirebaseAnalytics", "event level_up");
        for (String param : new String[]{"level=12", "role_id=r7", "role_name=Hiep", "server_id=s2", "server_name=May 2"}) {
            assertTrue(event, event.contains(param));
        }
    }

    @Test
    public void shareFailsWithoutTheAppAndSharesThroughIt() throws Exception {
        Activity game = launch();
        login(game);
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        // Each row: function name and the package of the app it shares through.
        String[][] apps = {{"shareScreenFacebook", "com.facebook.katana"}, {"shareScreenMessenger", "com.facebook.orca"}};
        for (String[] app : apps) {
            // A fresh list per app, so index 0 is the call without the app and index 1 the call
            // with it.
            List<Object> got = new ArrayList<>();
            ZenvovoGameSdkProxy.getInstance().callFunction(game, app[0], "Play with me", recorder(got));
            assertTrue(app[0], got.get(0) instanceof ZenvovoException);

            // Gives the app an activity that accepts plain-text ACTION_SEND, so an intent resolves
            // to it.
            ComponentName share = new ComponentName(app[1], app[1] + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            packages.addActivityIfNotPresent(share);
            packages.addIntentFilterForActivity(share, filter);
            ZenvovoGameSdkProxy.getInstance().callFunction(game, app[0], "Play with me", recorder(got));
            // On success the callback gets a JSON string with the logged-in user's name and email.
            assertEquals("player1 player1@mail.vn", fields(new JSONObject((String) got.get(1)), "userName", "email"));
            Intent sent = shadowOf(game).getNextStartedActivity();
            assertEquals(app[1] + " Play with me", sent.getPackage() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void ratingOpensStorePageAndAnswersState() throws Exception {
        Activity game = launch();
        // Without a callback nothing is started; the call with one opens the store page and
        // reports state true.
        ZenvovoGameSdkProxy.getInstance().callFunction(game, "showRatingView");
        assertNull(shadowOf(game).getNextStartedActivity());
        List<Object> got = new ArrayList<>();
        ZenvovoGameSdkProxy.getInstance().callFunction(game, "showRatingView", new JSONObject(), recorder(got));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + game.getPackageName()));
        assertEquals("{\"state\":true}", got.get(0).toString());
    }

    @Test
    public void supportNewsEventAndGcOpenUserCenterAtTheirTab() throws Exception {
        Activity game = launch();
        // Each row: function name, expected tab tag and expected positionTab argument. News and
        // event share the "infomation" tab at positions 0 and 1.
        String[][] views = {{"showSupportView", "support", "0"}, {"showNewsView", "infomation", "0"},
                {"showEventView", "infomation", "1"}, {"showGCView", "user_info", "0"}};
        for (String[] view : views) {
            ZenvovoGameSdkProxy.getInstance().callFunction(game, view[0]);
            GamotaActivity screen = openScreen();
            // Lets the tab fragment attach before it is looked up.
            settle();
            assertEquals(view[0], view[1], ((TabHost) screen.findViewById(R.id.tabhost)).getCurrentTabTag());
            Fragment tab = screen.getSupportFragmentManager().findFragmentByTag(view[1]);
            assertTrue(view[0], tab.isAdded() && !tab.isDetached());
            Bundle args = tab.getArguments();
            // A fragment without arguments counts as position 0.
            assertEquals(view[0], Integer.parseInt(view[2]), args == null ? 0 : args.getInt("positionTab"));
        }
    }

    @Test
    public void getPhoneNumberReportsServerPhone() throws Exception {
        Activity game = launch();
        login(game);
        // Stores a phone on the fake server directly with the saved access token, so
        // getPhoneNumber must fetch it rather than echo a local value.
        HttpURLConnection post = (HttpURLConnection) new URL(context.getString(R.string.com_gamota_api_url)
                + "game/update_profile?access_token="
                + EncryptedPreferences.getInstance(context).getString("accessToken", "")).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("data=" + URLEncoder.encode("{\"phone\":\"+84901234567\"}", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        ZenvovoGameSdkProxy.getInstance().callFunction(game, "getPhoneNumber");
        waitFor(() -> logged(PLUGIN, "+84901234567"));
    }

    @Test
    public void updatePhoneSearchesCountriesAndSavesNumber() throws Exception {
        Activity game = launch();
        login(game);
        ZenvovoGameSdkProxy.getInstance().callFunction(game, "updatePhoneNumber");
        GamotaActivity screen = openScreen();
        RecyclerView list = screen.findViewById(R.id.com_gamota_list_country);
        // The country list starts with five rows.
        waitFor(() -> list.getChildCount() == 5);
        // Filtering runs off the UI thread on a device (Robolectric runs it in place), so on its own
        // it must leave the shown rows alone.
        CountryCodeAdapter adapter = (CountryCodeAdapter) list.getAdapter();
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "065"));
        assertEquals(5, adapter.getItemCount());
        EditText search = screen.findViewById(R.id.com_gamota_edit_search_country);
        search.setText("065");
        // Typing "065" must narrow the list to Singapore's row, and "vn" to Viet Nam's.
        waitFor(() -> list.getChildCount() == 1 && firstRow(list).equals("Singapore (+65)"));
        search.setText("vn");
        waitFor(() -> list.getChildCount() == 1 && firstRow(list).equals("Viet Nam (+84)"));
        // Picking Viet Nam sets the +84 prefix, so with 901234567 the saved value is
        // "+84901234567".
        list.getChildAt(0).performClick();
        ((EditText) screen.findViewById(R.id.com_gamota_edit_phone)).setText("901234567");
        screen.findViewById(R.id.com_gamota_btn_update_phone).performClick();
        waitFor(() -> logged(PLUGIN, "Cập nhật thông tin thành công"));
        assertEquals("{\"phone\":\"+84901234567\"}", server.lastRequest("game/update_profile").getString("data"));
        // After a successful update the screen closes itself.
        assertTrue(screen.isFinishing());
    }

    private Activity launch() throws Exception {
        // The purchase is static, so a value left by an earlier test would make this test's pay()
        // look paid.
        PaidBilling.purchase = null;
        Activity game = launchGame();
        settle();
        // Empties the started-activity queue so later getNextStartedActivity checks see only their
        // own intent.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the permission request made at start
        }
        return game;
    }

    /** Logs a stored user in through the login screen; returns the uid the game received. */
    private String login(Activity game) throws Exception {
        // Registers the user on the fake server before logging in through the screen.
        server.addUser("player1", "secret1", "player1@mail.vn");
        logIn(openLoginScreen(game), "player1", "secret1");
        String line = logLine(GAME, "login success uid=");
        // Takes the text between the first '=' and the next space; "uid=42 x" gives "42". With no
        // space after the uid, substring throws.
        return line.substring(line.indexOf('=') + 1, line.indexOf(' ', line.indexOf('=')));
    }

    /** Pays the game's order; when billing answers paid, returns the loading screen it opens. */
    private GamotaActivity pay(Activity game) {
        Bundle bundle = new Bundle();
        // Becomes sdkOrderId in ORDER.
        bundle.putString("ORDER_STRING", "sdk-9");
        ZenvovoGameSdkProxy.getInstance().pay(game, new ZenvovoPayParams("cp-1", "gem_100", "100 Gems", 1, "gift",
                new ZenvovoPayParams.RoleInfo("Hiep", "r7", "May 2", "s2"), bundle));
        // Unpaid: no loading screen is awaited, so the caller gets null.
        if (PaidBilling.purchase == null) {
            return null;
        }
        GamotaActivity loading = openScreen();
        // The paid flow must show a LoadingFragment first while the receipt is confirmed.
        assertTrue(loading.getSupportFragmentManager().getFragments().get(0) instanceof LoadingFragment);
        return loading;
    }

    private static String firstRow(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvCountry)).getText().toString();
    }

    private static String fields(JSONObject json, String... keys) {
        String values = "";
        for (String key : keys) {
            values += " " + json.optString(key);
        }
        return values.trim();
    }

    /**
     * Adds successes and errors alike to one list in call order, so a test reads each call's
     * result by index.
     */
    private static IZenvovoCallBack<Object> recorder(final List<Object> got) {
        return new IZenvovoCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                got.add(data);
            }

            @Override
            public void onError(ZenvovoException e) {
                got.add(e);
            }
        };
    }
}
