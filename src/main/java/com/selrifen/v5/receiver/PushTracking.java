/*
 * Handles a notification delivery broadcast: it logs an open to Firebase Analytics and, when a URL
 * extra is present, also logs the link and opens it with an ACTION_VIEW intent. Broadcasts with
 * any other action are ignored.
 */
package com.selrifen.v5.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selrifen.v5.tracking.FirebaseTracking;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PushTracking extends BroadcastReceiver {

    private FirebaseAnalytics mFirebaseAnalytics;

    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Comparing from the constant means a null action simply fails the check instead of
        // throwing.
        if("com.gamota.sdk.notification.delivery".equals(intent.getAction())){
            String title = intent.getStringExtra("title");
            // This is logged before the URL check, so deliveries without a link are still counted;
            // a missing title extra arrives as null.
            FirebaseTracking.trackNotificationOpen(mFirebaseAnalytics, title);

            String url = intent.getStringExtra("url");
            // Null and empty URLs both skip the link tracking and the view intent.
            if(!TextUtils.isEmpty(url)){
                FirebaseTracking.trackNotificationOpenLink(mFirebaseAnalytics, title, url);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // A receiver's Context is not an Activity, so without this flag startActivity
                // throws. A link that no app handles is not opened.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
