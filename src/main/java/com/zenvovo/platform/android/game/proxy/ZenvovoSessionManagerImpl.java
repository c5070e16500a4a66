/*
 * Maps session login and logout onto SelriFen's login view and logout through a lazily created
 * singleton. Each call only posts a task to the given Activity's UI thread and returns before
 * SelriFen acts.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;

import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionManager;
import com.selrifen.v5.SelriFen;

public class ZenvovoSessionManagerImpl implements IZenvovoSessionManager {

    private static ZenvovoSessionManagerImpl mInstance;

    public static ZenvovoSessionManagerImpl getInstance() {
        if (mInstance == null) {
            synchronized (ZenvovoSessionManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new ZenvovoSessionManagerImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void Login(Activity cxt, final IZenvovoSessionCallBack callback) {
        cxt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelriFen.getInstance().showLoginView();
            }
        });
    }

    @Override
    public void Logout(Activity cxt, final IZenvovoSessionCallBack callback) {
        cxt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //登出
                SelriFen.getInstance().logout();
            }
        });

    }

}
