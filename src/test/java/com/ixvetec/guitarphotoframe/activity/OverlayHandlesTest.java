/*
 * Exercises the clip's body drag, its scale and rotate handles, delete, and the overlay tap that
 * hides handles, each on a sticker added to an editor with a photo. The expected values are traced
 * from the clip's margin and angle arithmetic.
 */
package com.ixvetec.guitarphotoframe.activity;

import static com.ixvetec.guitarphotoframe.activity.Editors.*;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvetec.guitarphotoframe.photo.ClipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayHandlesTest {

    @Test
    public void draggingTheBodyMovesTheClipAndKeepsAThirdOfItInside() {
        PhotoedittorActivity editor = withPhoto();
        ClipView clip = addSticker(editor);
        PhotoedittorActivity.disableall();
        // With the clip at margins 0, DOWN at (100,100) stores the offset (100,100), so MOVE to
        // (130,150) sets margins (30,50).
        touch(clip, MotionEvent.ACTION_DOWN, 100, 100);
        touch(clip, MotionEvent.ACTION_MOVE, 130, 150);
        assertEquals(View.VISIBLE, clip.btnscl.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clip.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(50, params.topMargin);
        // x - basex now equals the overlay's width, past the limit of that width minus a third of
        // the clip, so the left margin stays 30.
        touch(clip, MotionEvent.ACTION_MOVE, 100 + overlays(editor).getWidth(), 150);
        assertEquals(30, params.leftMargin);
    }

    @Test
    public void scaleHandleGrowsTheClipAroundItsCentreAlongItsOwnSides() {
        ClipView clip = addSticker(withPhoto());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clip.getLayoutParams();
        int width = clip.getWidth();
        touch(clip.btnscl, MotionEvent.ACTION_DOWN, 300, 300);
        // At rotation 0 a 30 px drag right gives an xc of 30, so the width grows by 60 and the
        // left margin moves from 0 to -30.
        touch(clip.btnscl, MotionEvent.ACTION_MOVE, 330, 300);
        assertEquals(width + 60, params.width);
        assertEquals(-30, params.leftMargin);
        // Measured from the same DOWN, xc is -width, so the new width would be -width. That is
        // below the 150 floor, and the width stays.
        touch(clip.btnscl, MotionEvent.ACTION_MOVE, 300 - width, 300);
        assertEquals(width + 60, params.width);

        clip.setRotation(90);
        idle();
        int height = clip.getHeight();
        touch(clip.btnscl, MotionEvent.ACTION_DOWN, 300, 300);
        // Rotated 90, the rightward drag is -90 degrees on the clip's axes. yc is -30, so the
        // height shrinks by 60, and xc truncates to 0, so the width holds.
        touch(clip.btnscl, MotionEvent.ACTION_MOVE, 330, 300);
        assertEquals(height - 60, params.height);
        assertEquals(clip.getWidth(), params.width);
    }

    @Test
    public void rotateHandleTurnsTheClipAndDeleteRemovesIt() {
        PhotoedittorActivity editor = withPhoto();
        ClipView clip = addSticker(editor);
        int[] area = new int[2];
        overlays(editor).getLocationOnScreen(area);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clip.getLayoutParams();
        int centreX = area[0] + params.leftMargin + clip.getWidth() / 2;
        int centreY = area[1] + params.topMargin + clip.getHeight() / 2;
        // From 100 px right of the centre to 100 px below it, the finger direction goes from 0 to
        // -90 degrees, a turn of 90.
        touch(clip.btnrot, MotionEvent.ACTION_DOWN, centreX + 100, centreY);
        touch(clip.btnrot, MotionEvent.ACTION_MOVE, centreX, centreY + 100);
        assertEquals(90f, clip.getRotation(), 0.01f);
        clip.btndel.performClick();
        assertEquals(0, overlays(editor).getChildCount());
    }

    @Test
    public void tapOnTheEmptyOverlayAreaHidesEveryClipsHandles() {
        PhotoedittorActivity editor = withPhoto();
        ClipView[] clips = {addSticker(editor), addSticker(editor)};
        overlays(editor).performClick();
        for (ClipView clip : clips) {
            for (View handle : new View[]{clip.btndel, clip.btnrot, clip.btnscl, clip.imgring}) {
                assertEquals(View.INVISIBLE, handle.getVisibility());
            }
        }
    }
}
