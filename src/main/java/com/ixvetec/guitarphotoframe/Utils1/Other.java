/*
 * Holds the asset paths of the three selectable text fonts as a shared static array.
 */
package com.ixvetec.guitarphotoframe.Utils1;

/**
 * The text fonts, as paths in the app's assets.
 */
public final class Other {
    public static String[] fonts = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf"};
}
