/*
 * Reports a fullscreen click from a web view, with a Boolean value.
 */
package com.selrifen.v5.listener;

public interface WebviewCallback {
    void onClickFullscreen(Boolean value);
}
