// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.pay;

public interface IZenvovoPayCallBack {
    void onSuccess(String cpOrderId, String sdkOrderId, String extra);

    void onClosePayPage(String cpOrderId, String sdkOrderId, String extra);
}
