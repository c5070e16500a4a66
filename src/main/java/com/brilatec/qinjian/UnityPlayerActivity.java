/*
 * Forwards each Activity lifecycle callback it overrides, and onCreate, to the ZenvovoGameSdkProxy
 * singleton. In onCreate it initializes that SDK with an init listener, a session listener and a
 * payment listener, and each of them only writes to logcat. Start-side hooks call super first and
 * then the SDK, while pause, stop and destroy call the SDK before super. GetAdvertisingId is a
 * separate static helper that queries the advertising id on a background thread and delivers the
 * answer on the UI thread.
 */
package com.brilatec.qinjian;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenvovo.platform.android.ZenvovoGameSdkProxy;
import com.zenvovo.platform.android.game.proxy.IZenvovoCallBack;
import com.zenvovo.platform.android.game.proxy.ZenvovoException;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

/**
 * The game's launcher. Unity is not rebuilt here, so the callbacks given at init log what would
 * reach the game's script.
 */
public class UnityPlayerActivity extends Activity {

    /**
     * One log tag shared by every SDK listener registered in onCreate.
     */
    private static final String TAG = "UnityPlayerActivity";

    /**
     * Public static reference assigned in onCreate; it stays null until the first onCreate and
     * then keeps pointing at the most recently created instance.
     */
    public static Activity thisClass;
    public static String purchase_content_id;
    public static String priceAmount;
    public static String purchase_content_type;
    public static String purchase_currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Activity is set up before the SDK receives it.
        super.onCreate(savedInstanceState);
        thisClass = this;
        // The proxy receives its onCreate hook before init registers the listeners.
        ZenvovoGameSdkProxy.getInstance().onCreate(this);
        // init takes the activity, then the init, session and payment listeners, in that order.
        ZenvovoGameSdkProxy.getInstance().init(this, new IZenvovoInitCallBack() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "init success");
            }
        }, new IZenvovoSessionCallBack() {
            @Override
            public void onLoginSuccess(String uid, String uid2, String token) {
                // Only uid and token are logged; the second id, uid2, is ignored.
                Log.i(TAG, "login success uid=" + uid + " token=" + token);
            }

            @Override
            public void onLoginCancel() {
                Log.i(TAG, "login cancel");
            }

            @Override
            public void onLogout() {
                Log.i(TAG, "logout");
            }
        }, new IZenvovoPayCallBack() {
            @Override
            public void onSuccess(String cpOrderId, String sdkOrderId, String extra) {
                // All three order values are written to the log, and any of them may be empty as
                // the SDK supplies them.
                Log.i(TAG, "pay success cpOrderId=" + cpOrderId + " sdkOrderId=" + sdkOrderId + " extra=" + extra);
            }

            @Override
            public void onClosePayPage(String cpOrderId, String sdkOrderId, String extra) {
                // Closing the pay page reports the same three values as a success, so the two
                // cases differ in the log only by their message prefix.
                Log.i(TAG, "close pay page cpOrderId=" + cpOrderId + " sdkOrderId=" + sdkOrderId + " extra=" + extra);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start-side hooks call super first and the SDK second, the reverse of the teardown hooks
        // below.
        ZenvovoGameSdkProxy.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZenvovoGameSdkProxy.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZenvovoGameSdkProxy.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The SDK pauses before super.onPause, while the activity is still in its resumed state.
        ZenvovoGameSdkProxy.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Like onPause, the SDK hook runs before super so it sees the activity before it stops.
        ZenvovoGameSdkProxy.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // SDK cleanup runs before super.onDestroy, while the activity is still intact.
        ZenvovoGameSdkProxy.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is passed on; the proxy does not receive the activity here.
        ZenvovoGameSdkProxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, so the SDK has to ignore codes that
        // it did not start itself.
        ZenvovoGameSdkProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded unfiltered, the same way as activity results.
        ZenvovoGameSdkProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZenvovoGameSdkProxy.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK writes into the same Bundle after super has saved the activity's own state.
        ZenvovoGameSdkProxy.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Reads the advertising id off the UI thread (the reader must not run on it) and answers on the
     * UI thread.
     */
    public static void GetAdvertisingId(final Activity activity, final IZenvovoCallBack<String> callBack) {
        // Each call starts a fresh thread and caches nothing, so every call queries the id again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and can throw, for example when Play services is
                    // unavailable; any exception is routed to onError instead of onSuccess.
                    final String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                    // Both outcomes are posted through runOnUiThread, so callBack only ever runs
                    // on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(id);
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // e is final so this inner Runnable can capture it; a null message
                            // shows up as the text "null" in the error.
                            callBack.onError(new ZenvovoException("advertising id unavailable: " + e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
