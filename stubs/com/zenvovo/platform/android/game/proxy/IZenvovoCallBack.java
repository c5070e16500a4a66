// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy;

public interface IZenvovoCallBack<T> {
    void onSuccess(T data);

    void onError(ZenvovoException e);
}
