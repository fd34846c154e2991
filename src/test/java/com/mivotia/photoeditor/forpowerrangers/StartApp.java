/*
 * Launches SplashActivity against the stub server on a 360x760 dp xhdpi screen and idles until its
 * recycler strip has items. It then draws the whole window into target/home-screen.png and prints
 * how many items were shown.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivotia.photoeditor.forpowerrangers.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): runs the app's launcher under Robolectric against the stub server
 * and writes a screenshot of the home screen. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        // The server must be up before the activity starts; the finally block stops it even if a
        // step throws.
        StubServer.start();
        try
        {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            RecyclerView strip = activity.findViewById(R.id.recyclerView);
            // Polls for up to 20 s of wall time until the strip's adapter exists and is non-empty.
            // Each pass idles the main looper and sleeps, so background loads can post back.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && (strip.getAdapter() == null || strip.getAdapter().getItemCount() == 0))
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // A further 3 s (30 passes of 100 ms) lets late work land before the screenshot; this
            // runs even if the strip stayed empty.
            for (int i = 0; i < 30; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            // Sized to the decor view's layout; at xhdpi, 2 px per dp, the qualifiers describe a
            // 720 x 1520 px screen.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // Resolved against the working directory.
            File file = new File("target/home-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file))
            {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Prints 0 when the adapter was never set.
            System.out.println("More apps shown: " + (strip.getAdapter() == null ? 0 : strip.getAdapter().getItemCount()));
            System.out.println("Home screen: " + file);
        }
        finally
        {
            StubServer.stop();
        }
    }
}
