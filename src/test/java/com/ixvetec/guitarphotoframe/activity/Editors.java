/*
 * Provides shared helpers for the tests. They build the editor under Robolectric, give it a photo
 * as if the crop screen had returned one, add a sticker through the dialog and feed touches to
 * views. Most helpers depend on idle() to run posted work before tests inspect views.
 */
package com.ixvetec.guitarphotoframe.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvetec.guitarphotoframe.R;
import com.ixvetec.guitarphotoframe.Utils1.Utils;
import com.ixvetec.guitarphotoframe.photo.ClipView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts the editor and drives it the way a user does, for the tests. */
final class Editors {

    static PhotoedittorActivity start(Intent intent) {
        return Robolectric.buildActivity(PhotoedittorActivity.class, intent).setup().get();
    }

    /** An editor that got a cropped grey photo back from the crop screen. */
    static PhotoedittorActivity withPhoto() {
        PhotoedittorActivity editor = start(new Intent());
        // The static result is set first, since the editor takes Utils.RESULT_BITMAP when request
        // code 3 comes back with RESULT_OK.
        Utils.RESULT_BITMAP = grey(60, 40, 100);
        editor.onActivityResult(3, Activity.RESULT_OK, null);
        idle();
        return editor;
    }

    static ClipView addSticker(PhotoedittorActivity editor) {
        editor.findViewById(R.id.bsticker).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridStickerList)).performItemClick(null, 0, 0);
        idle();
        RelativeLayout overlays = overlays(editor);
        return (ClipView) overlays.getChildAt(overlays.getChildCount() - 1);
    }

    static RelativeLayout overlays(Activity editor) {
        return (RelativeLayout) editor.findViewById(R.id.photosortr123);
    }

    static Bitmap grey(int width, int height, int level) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(level, level, level));
        return bitmap;
    }

    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void touch(View view, int action, float x, float y) {
        // A single-pointer event with zero times and meta state, dispatched through the view so
        // its touch listeners run as for a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void idle() {
        // Runs everything queued on the main looper, such as layout passes and posted tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
