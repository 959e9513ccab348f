/*
 * Lays out MainActivity, prints what Views.shownTexts finds on its decor view, and draws that same
 * view into an ARGB bitmap saved as PNG. Nothing is asserted, so it fails only if a step throws.
 */
package com.dralafen.antivirus.security;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app's main screen under Robolectric, prints the texts it shows and writes a
 * screenshot to target/main-screen.png. Run: mvn -B -ntp test -Dtest=MainScreenLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        for (TextView text : Views.shownTexts(screen)) {
            System.out.println(text.getText());
        }
        // Native graphics mode lets draw produce real pixels. The bitmap takes the decor view's
        // laid-out size, and createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, whose target folder must already exist.
        // PNG is lossless, so the quality value of 100 is ignored.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
