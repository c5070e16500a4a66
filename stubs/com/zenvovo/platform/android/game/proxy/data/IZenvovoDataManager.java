// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.data;

import android.app.Activity;

public interface IZenvovoDataManager {
    void setDatas(Activity cxt, ZenvovoDataTypes optype, ParamsContainer params);
}
