// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy.data;

public enum ZenvovoDataTypes {
    DATA_SERVER_ROLE_INFO,
    DATA_ROLE_LEVELUP
}
