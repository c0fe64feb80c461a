/*
 * Checks that a backwards drag over the crop screen returns exactly the marked part of the
 * picture, in picture pixels. The test writes a picture to a temporary PNG and points
 * Utils.IMAGE_PATH at it. It then converts picture coordinates into view coordinates, drags and
 * clicks Crop.
 */
package com.ixvetec.guitarphotoframe.activity;

import static com.ixvetec.guitarphotoframe.activity.Editors.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.ixvetec.guitarphotoframe.CropActivity;
import com.ixvetec.guitarphotoframe.R;
import com.ixvetec.guitarphotoframe.Utils1.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void cropsTheDraggedRectangleInThePicturesOwnPixels() throws Exception {
        // A 400 x 200 blue picture whose single red pixel at (100,50) marks the expected crop's
        // top-left corner.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.setPixel(100, 50, Color.RED);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Utils.IMAGE_PATH = file.getPath();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();

        View shown = crop.findViewById(R.id.picture);
        // Mirrors a fit-and-centre layout: the smaller axis ratio scales the picture, and the
        // leftover space is split evenly as margins. Picture point (px,py) therefore sits at (left
        // + px*scale, top + py*scale).
        float scale = Math.min(shown.getWidth() / 400f, shown.getHeight() / 200f);
        float left = (shown.getWidth() - 400 * scale) / 2;
        float top = (shown.getHeight() - 200 * scale) / 2;
        // The drag runs from picture (300,150) back to (100,50), and the UP event sets the final
        // corner.
        touch(shown, MotionEvent.ACTION_DOWN, left + 300 * scale, top + 150 * scale);
        touch(shown, MotionEvent.ACTION_MOVE, left + 200 * scale, top + 100 * scale);
        touch(shown, MotionEvent.ACTION_UP, left + 100 * scale, top + 50 * scale);
        crop.findViewById(R.id.action).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        // A 1 px tolerance allows for rounding when the mapped rectangle is turned into whole
        // pixels.
        assertEquals(200, Utils.RESULT_BITMAP.getWidth(), 1);
        assertEquals(100, Utils.RESULT_BITMAP.getHeight(), 1);
        assertEquals(Color.RED, Utils.RESULT_BITMAP.getPixel(0, 0));
    }
}
