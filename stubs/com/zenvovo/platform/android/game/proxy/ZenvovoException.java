// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.game.proxy;

public class ZenvovoException extends Exception {
    public ZenvovoException(String message) {
        super(message);
    }
}
