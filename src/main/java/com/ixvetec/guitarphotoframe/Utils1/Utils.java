/*
 * Holds static fields that carry bitmaps and a file path between activities, and fills the
 * editor's sticker list with one category's drawables.
 */
package com.ixvetec.guitarphotoframe.Utils1;

import android.graphics.Bitmap;

import com.ixvetec.guitarphotoframe.R;
import com.ixvetec.guitarphotoframe.activity.PhotoedittorActivity;

import java.util.Collections;

/**
 * Values handed between the editor, the crop screen and the share screen, and the sticker
 * categories.
 */
public final class Utils {
    public static Bitmap RESULT_BITMAP;
    public static Bitmap IMAGE_FOR_SHARE;
    public static String IMAGE_PATH;

    /**
     * Each setter appends its two drawable ids to PhotoedittorActivity.stickerlist without
     * clearing it, so switching categories needs the list emptied first.
     */
    public static void setStickerList1() {
        Collections.addAll(PhotoedittorActivity.stickerlist, R.drawable.sticker1, R.drawable.sticker2);
    }

    public static void setStickerList2() {
        Collections.addAll(PhotoedittorActivity.stickerlist, R.drawable.sticker3, R.drawable.sticker4);
    }

    public static void setStickerList3() {
        Collections.addAll(PhotoedittorActivity.stickerlist, R.drawable.sticker5, R.drawable.sticker6);
    }
}
