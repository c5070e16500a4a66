// Stand-in for the game-SDK proxy framework that loads the plug-in: the game's entry, handing each
// call to the plug-in's singletons.
package com.zenvovo.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenvovo.platform.android.game.proxy.BaseZenvovoGameSdkProxy;
import com.zenvovo.platform.android.game.proxy.ZenvovoActivityStubImpl;
import com.zenvovo.platform.android.game.proxy.ZenvovoChargerImpl;
import com.zenvovo.platform.android.game.proxy.ZenvovoCustomManagerImpl;
import com.zenvovo.platform.android.game.proxy.ZenvovoDataManagerImpl;
import com.zenvovo.platform.android.game.proxy.ZenvovoSessionManagerImpl;
import com.zenvovo.platform.android.game.proxy.data.ParamsContainer;
import com.zenvovo.platform.android.game.proxy.data.ZenvovoDataTypes;
import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.pay.ZenvovoPayParams;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZenvovoGameSdkProxy {
    private static final ZenvovoGameSdkProxy mInstance = new ZenvovoGameSdkProxy();

    public static ZenvovoGameSdkProxy getInstance() {
        return mInstance;
    }

    private ZenvovoActivityStubImpl stub() {
        return ZenvovoActivityStubImpl.getInstance();
    }

    public void init(Activity activity, IZenvovoInitCallBack initCallBack, IZenvovoSessionCallBack sessionCallBack, IZenvovoPayCallBack payCallBack) {
        BaseZenvovoGameSdkProxy.getInstance().SetCallBacks(initCallBack, sessionCallBack, payCallBack);
        stub().applicationInit(activity, initCallBack, sessionCallBack, payCallBack);
    }

    public void login(Activity activity) {
        ZenvovoSessionManagerImpl.getInstance().Login(activity, BaseZenvovoGameSdkProxy.getInstance().GetSessionCallBack());
    }

    public void logout(Activity activity) {
        ZenvovoSessionManagerImpl.getInstance().Logout(activity, BaseZenvovoGameSdkProxy.getInstance().GetSessionCallBack());
    }

    public void pay(Activity activity, ZenvovoPayParams params) {
        ZenvovoChargerImpl.getInstance().pay(activity, params, BaseZenvovoGameSdkProxy.getInstance().GetZenvovoPayCallBack());
    }

    public void setDatas(Activity activity, ZenvovoDataTypes type, ParamsContainer params) {
        ZenvovoDataManagerImpl.getInstance().setDatas(activity, type, params);
    }

    /**
     * Calls the custom manager's public method of that name taking (Activity, Object...); any other
     * name goes to the activity stub. Exceptions thrown by the method reach the caller.
     */
    public Object callFunction(Activity activity, String name, Object... args) {
        Method method;
        try {
            method = ZenvovoCustomManagerImpl.class.getMethod(name, Activity.class, Object[].class);
        } catch (NoSuchMethodException e) {
            return stub().callFunction(activity, name, args);
        }
        try {
            return method.invoke(ZenvovoCustomManagerImpl.getInstance(), activity, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onCreate(Activity activity) {
        stub().onCreate(activity);
    }

    public void onStart(Activity activity) {
        stub().onStart(activity);
    }

    public void onResume(Activity activity) {
        stub().onResume(activity);
    }

    public void onPause(Activity activity) {
        stub().onPause(activity);
    }

    public void onStop(Activity activity) {
        stub().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        stub().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        stub().onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        stub().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        stub().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        stub().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        stub().onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        stub().onSaveInstanceState(outState);
    }
}
