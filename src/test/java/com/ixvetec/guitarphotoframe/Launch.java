/*
 * Resolves the app's launcher activity from the package manager, runs it through Robolectric's
 * lifecycle, draws its decor view into a bitmap and saves that as target/launch.png. Native
 * graphics mode is needed for the drawing to produce real pixels.
 */
package com.ixvetec.guitarphotoframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the launcher activity under Robolectric and writes what its window shows to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is the one a home screen would use, so the test follows the manifest's
        // launcher entry rather than a fixed class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the window visible, so the decor view
        // has been laid out and has a size.
        View window = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // Resolved against the working directory of the test run.
        File png = new File("target/launch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The launcher's window: " + png);
    }
}
