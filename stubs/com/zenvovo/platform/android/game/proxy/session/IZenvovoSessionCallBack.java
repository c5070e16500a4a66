// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.session;

public interface IZenvovoSessionCallBack {
    void onLoginSuccess(String uid, String uid2, String token);

    void onLoginCancel();

    void onLogout();
}
