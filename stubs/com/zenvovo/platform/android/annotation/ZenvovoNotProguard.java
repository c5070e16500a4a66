// Stand-in for the game-SDK proxy framework that loads the plug-in.
package com.zenvovo.platform.android.annotation;

public @interface ZenvovoNotProguard {
}
