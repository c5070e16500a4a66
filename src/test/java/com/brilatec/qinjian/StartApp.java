/*
 * Runs one JUnit test that boots the game activity, opens the SDK login screen and prints every
 * log line tagged GAME, along with the class of the first fragment the login screen holds. It then
 * renders that screen off-screen into a PNG under target. Native graphics mode lets the bitmap
 * receive real drawn pixels. The measure, layout and draw steps must run in that order.
 */
package com.brilatec.qinjian;

import android.graphics.Bitmap;
import android.view.View;

import com.selrifen.v5.ui.GamotaActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the game as Android would, against the stand-in
 * server, prints what the plug-in reports, asks the SDK to log in and saves the login screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server on " + context.getString(com.selrifen.v5.R.string.com_gamota_api_url));
        GamotaActivity screen = openLoginScreen(launchGame());
        settle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(GAME)) {
                System.out.println("plug-in reports: " + item.msg);
            }
        }
        System.out.println("SDK screen shown: " + screen.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // Measuring and laying out at exactly 1080 by 1920 makes the decor view fill the bitmap
        // created next, so the drawing is neither clipped nor left smaller than the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Login screen saved to " + png.getAbsolutePath());
    }
}
