// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenvovo.platform.android.game.proxy.init.IZenvovoInitCallBack;
import com.zenvovo.platform.android.game.proxy.pay.IZenvovoPayCallBack;
import com.zenvovo.platform.android.game.proxy.session.IZenvovoSessionCallBack;

public interface IZenvovoActivityStub {
    void applicationInit(Activity ctx, IZenvovoInitCallBack initCallBack, IZenvovoSessionCallBack sessionCallBack, IZenvovoPayCallBack payCallBack);

    void onCreate(Activity ctx);

    void onStart(Activity ctx);

    void onResume(Activity ctx);

    void onPause(Activity ctx);

    void onStop(Activity ctx);

    void onDestroy(Activity ctx);

    void onSaveInstanceState(Bundle outState);

    void onRestart(Activity ctx);

    void onConfigurationChanged(Activity ctx, Configuration newConfig);

    void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    Object callFunction(Activity activity, String nameFunction, Object... args);
}
