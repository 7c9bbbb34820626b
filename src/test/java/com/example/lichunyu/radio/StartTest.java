/*
 * Runs the launch as a device would, under a 360x640 dp xhdpi screen. NATIVE graphics makes
 * drawing produce real pixels, so the saved PNG shows the screen. Every media data source reports
 * a 600,000 ms duration and a 300 ms preparation delay, so playback can start within the test.
 */
package com.example.lichunyu.radio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.lichunyu.radio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the host starts the manifest's application and its launcher
 * activity, gives the player a data source, lets the first frames run and writes the screen to
 * target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void theLauncherStartsWithTheHomeScreen() throws Exception {
        Singletons.reset();
        // Robolectric's MediaInfo takes the duration and the preparation delay in milliseconds.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 300));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Proves the manifest's launcher entry is the home screen before starting it.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity home = HomeScreen.start().get();
        // Two seconds of main-looper time lets delayed posts run, including the 300 ms
        // preparation.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!home.isFinishing());
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window is drawn, including
        // the bars.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
