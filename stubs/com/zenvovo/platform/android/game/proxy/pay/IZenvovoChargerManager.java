// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.pay;

import android.app.Activity;
import android.content.Context;

public interface IZenvovoChargerManager {
    void pay(Context context, ZenvovoPayParams params);

    void pay(Activity mainActivity, ZenvovoPayParams params, IZenvovoPayCallBack callBack);

    ZenvovoPayParams GetPayParams();
}
