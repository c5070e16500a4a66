/*
 * Bridges the game's init and lifecycle calls to the SelriFen SDK. applicationInit stores the
 * activity, then on the UI thread registers one GMOSDKCallback and configures the SDK. Login,
 * logout, payment, share and rating events from that callback are turned into calls on
 * BaseZenvovoGameSdkProxy, ZenvovoCustomManagerImpl and the pay callback. Payment events read the
 * params that ZenvovoChargerImpl.pay stored most recently, so they depend on pay having run first.
 * onCreate asks for storage read permission and onDestroy shuts the SDK down; the remaining hooks
 * are empty and callFunction returns null.
 */
package com.zenvovo.platform.android.game.proxy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.zenvovo.platform.android.game.proxy.util.JsonObjectCoder;
import com.selrifen.v5.SelriFen;
import com.selrifen.v5.GMOSDKCallback;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK manager sdk lifecycle implementations
 */
public class ZenvovoActivityStubImpl implements IZenvovoActivityStub {

    /**
     * Log tag; getClass().getName() gives the fully qualified runtime class name.
     */
    private String TAG=getClass().getName();
    /**
     * Activity passed to the most recent applicationInit call.
     */
    private Activity mContext;
    private static ZenvovoActivityStubImpl mInstance;
    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static ZenvovoActivityStubImpl getInstance(){
        if (mInstance == null) {
            synchronized (ZenvovoActivityStubImpl.class) {
                if (mInstance == null) {
                    mInstance = new ZenvovoActivityStubImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * runOnUiThread runs the setup at once when called on the UI thread, otherwise it posts it and
     * this method returns first, so initCallBack hears of success only from inside that runnable.
     */
    @Override
    public void applicationInit(final Activity ctx, final IZenvovoInitCallBack initCallBack,final IZenvovoSessionCallBack sessionCallBack, final IZenvovoPayCallBack payCallBack) {
        mContext=ctx;
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //订阅监听
                SelriFen.getInstance().configure(ctx, new GMOSDKCallback() {
                    //分享到facebook成功
                    @Override
                    public void onShareFacebookSuccess(GMOUserLoginResult userInfo) {
                        Log.e(TAG,"user " + userInfo.getUserName() + " has logged in...");

                        // The sharing user's name, id and email are put in a map and encoded to a
                        // JSON string for shareCallBack.
                        Map<String,String> callbackMap = new HashMap<String,String>();
                        callbackMap.put("userName", userInfo.getUserName());
                        callbackMap.put("userId", userInfo.getUserId());
                        callbackMap.put("email", userInfo.getEmail());

                        String jsonString = JsonObjectCoder.encode(callbackMap, null);

                        // shareCallBack is a field read when the event fires, so it must be set on
                        // ZenvovoCustomManagerImpl before a share completes.
                        ZenvovoCustomManagerImpl.getInstance().shareCallBack.onSuccess(jsonString);
                    }
                    //分享到facebook失败
                    @Override
                    public void onShareFacebookFail(GMOUserLoginResult userInfo) {
                        ZenvovoCustomManagerImpl.getInstance().shareCallBack.onError( new ZenvovoException("share facebook fail"));
                    }

                    //用户更新手机号
                    @Override
                    public void onUpdatePhonenumber(String message) {
                        Log.e(TAG,message);
                    }

                    //用户绑定手机号
                    @Override
                    public void onGetPhonenumber(String message) {
                        Log.e(TAG,message);
                    }

                    /**
                     * 用户登录成功
                     * @param userInfo
                     */
                    @Override
                    public void onUserLoginSuccess(GMOUserLoginResult userInfo) {
                        Log.e(TAG,"user " + userInfo.getUserName() + " has logged in...");
                        // The SDK button is shown on the UI thread, while login success below is
                        // forwarded at once on whatever thread the SDK called from.
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SelriFen.getInstance().setSDKButtonVisibility(true);
                            }
                        });

                        // The user id fills both the second and third arguments, and the SDK's
                        // verify token is passed along.
                        BaseZenvovoGameSdkProxy.getInstance().BaseLoginSuccess(ctx,userInfo.getUserId(),userInfo.getUserId(), userInfo.getVerifyToken(), sessionCallBack);
                    }

                    //用户主动登出，SDK登录取消或登录突然断开
                    @Override
                    public void onUserLogout(String message) {
                        Log.e(TAG,"user " + message + " has logged out...");
                        // The button is hidden on the UI thread before logout is forwarded with
                        // the sessionCallBack given to applicationInit.
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SelriFen.getInstance().setSDKButtonVisibility(false);
                            }
                        });
                        BaseZenvovoGameSdkProxy.getInstance().BaseLogoutSuccess(sessionCallBack);
                    }

                    //用户关闭登录窗口
                    @Override
                    public void onCloseLoginView(){
                        Log.e(TAG,"onCloseLoginView ok");
                        // Uses the session callback held by the base proxy, not the
                        // sessionCallBack passed to applicationInit, so the proxy must already
                        // hold one.
                        BaseZenvovoGameSdkProxy.getInstance().GetSessionCallBack().onLoginCancel();
                    }

                    //用户关闭支付窗口
                    @Override
                    public void onClosePaymentView(){
                        Log.e(TAG,"onClosePaymentView ok");
                        // Closing the payment view reports the order from the last pay call; any
                        // exception, for example when no params have been stored yet, is swallowed
                        // and no close is reported.
                        try {
                            String cpOrderId = ZenvovoChargerImpl.getInstance().GetPayParams().getmOrderId();
                            String extraInfo = ZenvovoChargerImpl.getInstance().GetPayParams().getmExtrasParams();
                            //获取游戏在sdk的订单号
                            String sdkOrderId = ZenvovoChargerImpl.getInstance().GetPayParams().getmBundle().getString("ORDER_STRING");
                            // Reports the same three values as a successful payment, but as a
                            // closed page.
                            BaseZenvovoGameSdkProxy.getInstance().GetZenvovoPayCallBack().onClosePayPage(cpOrderId,sdkOrderId, extraInfo);
                        }catch (Exception e){}
                    }

                    //用户支付返回成功
                    @Override
                    public void onPaymentSuccess(GMOPaymentResult paymentResult, String payload){
                        Log.e(TAG,"****onPaymentSuccess");

                        try {
                            // The game order id, extras and the bundle's ORDER_STRING are
                            // reported. paymentResult and payload are not read. Any failure, null
                            // params included, drops the success callback silently.
                            String cpOrderId = ZenvovoChargerImpl.getInstance().GetPayParams().getmOrderId();
                            String extraInfo = ZenvovoChargerImpl.getInstance().GetPayParams().getmExtrasParams();
                            //获取游戏在sdk的订单号
                            String sdkOrderId = ZenvovoChargerImpl.getInstance().GetPayParams().getmBundle().getString("ORDER_STRING");
                            Log.e(TAG,"****订单生成cpOrder:" + cpOrderId
                                    +",sdkOrder:"+sdkOrderId
                                    +",extrasParams"+extraInfo);
                            BaseZenvovoGameSdkProxy.getInstance().GetZenvovoPayCallBack().onSuccess(cpOrderId,sdkOrderId, extraInfo);
                        }catch (Exception e){}

                    }

                    //获取支付状态
                    @Override
                    public String getPaymentState(String gmoOrderId) {
                        // Returns null for every order id.
                        return null;
                    }

                    //点击facebook官方
                    @Override
                    public void onOpenFanpage() {

                    }

                    //点击facebook Group
                    @Override
                    public void onOpenGroup() {

                    }

                    //评分回调
                    @Override
                    public void onRatingSuccess(){
                        Log.e(TAG,"onRatingSuccess success");
                        try {

                            // A rating is reported through ratingCallBack as {"state":true}.
                            JSONObject jsbuilder = new JSONObject();

                            jsbuilder.put("state", true);

                            ZenvovoCustomManagerImpl.getInstance().ratingCallBack.onSuccess(jsbuilder);

                        } catch (Exception e) {
                            // A JSON error, or a ratingCallBack that was never set, ends here with
                            // only a stack trace.
                            e.printStackTrace();
                        }

                    }

                }).setHideWelcomeView(false)
                        .setKeepLoginSession(true)
                        .setAutoShowLoginDialog(false);


                //如果登录则显示超级GM按钮，并回调登录成功
                if (SelriFen.getInstance().isUserLoggedIn()) {

                    // The SDK already reports a logged-in user, so the button is shown and login
                    // success is sent now, which means the game hears of the login before init
                    // success.
                    SelriFen.getInstance().setSDKButtonVisibility(true);
                    GMOUserLoginResult userInfo = SelriFen.getInstance().getUserInfo();
                    String uid=userInfo.getUserId();
                    // As in onUserLoginSuccess, the user id fills both id arguments.
                    BaseZenvovoGameSdkProxy.getInstance().BaseLoginSuccess(ctx,uid,uid, userInfo.getVerifyToken(), sessionCallBack);
                }

                //初始化成功
                BaseZenvovoGameSdkProxy.getInstance().BaseInitSuccess(ctx, initCallBack);

            }
        });
    }

    @Override
    public void onCreate(final Activity ctx) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If read-external-storage is already granted nothing happens; otherwise it is
                    // requested with request code 1.
                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                    } else {
                        // Permission is missing and must be requested.
                        ActivityCompat.shouldShowRequestPermissionRationale(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                        // Request the permission. The result will be received in onRequestPermissionResult().
                        ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onStart(Activity ctx) {

    }

    @Override
    public void onResume(Activity ctx) {

    }

    @Override
    public void onPause(Activity ctx) {

    }

    @Override
    public void onStop(Activity ctx) {

    }

    @Override
    public void onDestroy(Activity ctx) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // destroySDK is posted to the UI thread, as the other SDK calls in this class are.
                SelriFen.getInstance().destroySDK();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestart(Activity ctx) {

    }

    @Override
    public void onConfigurationChanged(Activity ctx, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public Object callFunction(Activity activity, String nameFunction, Object... args) {
        return null;
    }

}
