// Stand-in for Google Play services' advertising id (not served, not rebuilt): an id kept for
// this install.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    /**
     * Unlike Play services, this stub makes no main-thread check and reads its id from local
     * preferences.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("com_google_ads_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    public static class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
