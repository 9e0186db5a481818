/*
 * Writes the cutout mode into the given layout params; the window sees it only once those params
 * are applied to it.
 */
package com.solmevia.skydesign.bottompanel;

import android.view.WindowManager;

public final class CutoutModeUtils {
    /**
     * 设置孔槽屏显示模式
     * @see WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
     * @see WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
     * @see WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int cutoutMode) {
        params.layoutInDisplayCutoutMode = cutoutMode;
    }

}
