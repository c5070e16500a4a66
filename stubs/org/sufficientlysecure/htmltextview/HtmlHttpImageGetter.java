// Stand-in for the HTML text view library (not served): fetches each <img> over HTTP off the main
// thread, then shows it in the text view.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {

    private static final String TAG = "HtmlHttpImageGetter";

    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        container = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(source).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w(TAG, "cannot fetch " + source, e);
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        holder.addLevel(1, 1, new BitmapDrawable(container.getResources(), bitmap));
                        // Bounds are the bitmap's pixel size, so the image is never scaled to the
                        // view's width, unlike the library's getter, which can match the parent
                        // width when asked.
                        holder.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        holder.setLevel(1);
                        container.setText(container.getText());
                    }
                });
            }
        }).start();
        return holder;
    }
}
