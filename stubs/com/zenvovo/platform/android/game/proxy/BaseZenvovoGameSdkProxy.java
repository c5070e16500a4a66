// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

public class BaseZenvovoGameSdkProxy {
    private static final BaseZenvovoGameSdkProxy mInstance = new BaseZenvovoGameSdkProxy();

    private IZenvovoInitCallBack initCallBack;
    private IZenvovoSessionCallBack sessionCallBack;
    private IZenvovoPayCallBack payCallBack;

    public static BaseZenvovoGameSdkProxy getInstance() {
        return mInstance;
    }

    public void SetCallBacks(IZenvovoInitCallBack initCallBack, IZenvovoSessionCallBack sessionCallBack, IZenvovoPayCallBack payCallBack) {
        this.initCallBack = initCallBack;
        this.sessionCallBack = sessionCallBack;
        this.payCallBack = payCallBack;
    }

    public void BaseInitSuccess(Activity activity, IZenvovoInitCallBack callBack) {
        callBack.onInitSuccess();
    }

    public void BaseLoginSuccess(Activity activity, String uid, String uid2, String token, IZenvovoSessionCallBack callBack) {
        callBack.onLoginSuccess(uid, uid2, token);
    }

    public void BaseLogoutSuccess(IZenvovoSessionCallBack callBack) {
        callBack.onLogout();
    }

    public IZenvovoSessionCallBack GetSessionCallBack() {
        return sessionCallBack;
    }

    public IZenvovoPayCallBack GetZenvovoPayCallBack() {
        return payCallBack;
    }
}
