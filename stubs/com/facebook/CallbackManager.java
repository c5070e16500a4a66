// Stand-in for the Facebook SDK (not served, not rebuilt): the stand-in login answers at once, so
// no activity result is ever meant for it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
