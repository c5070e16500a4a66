// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.session;

import android.app.Activity;

public interface IZenvovoSessionManager {
    void Login(Activity cxt, IZenvovoSessionCallBack callback);

    void Logout(Activity cxt, IZenvovoSessionCallBack callback);
}
