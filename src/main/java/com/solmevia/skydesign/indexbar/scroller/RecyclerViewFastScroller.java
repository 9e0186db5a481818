/*
 * Fast scroller built on FrameLayout that keeps a thumb height, a thumb offset and a bubble text
 * view as public state. Setting a new offset moves the thumb first, then the bubble, and only
 * after both does it record the offset.
 */
package com.solmevia.skydesign.indexbar.scroller;

import android.graphics.Rect;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 滚动条组件类
 *
 */
public class RecyclerViewFastScroller extends FrameLayout {
    public static final Rect TEMP_RECT = new Rect();
    public int thumbHeight;
    public int thumbOffsetY;
    public TextView bubbleTextView;

    protected RecyclerViewFastScroller() {
        super(null);
    }

    public int getThumbHeight() {
        return this.thumbHeight;
    }

    public int getThumbOffsetY() {
        return this.thumbOffsetY;
    }

    /**
     * Returning false tells the framework that this view's content does not overlap, so alpha can
     * be applied without an offscreen layer.
     */
    @Override // android.view.View
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override // android.view.View
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        return super.onApplyWindowInsets(windowInsets);
    }

    public void setThumbOffsetY(int i10) {
        if (this.thumbOffsetY == i10) {
            throw null;
        }
        updateThumb(i10);
        updateBubble(i10);
        this.thumbOffsetY = i10;
        throw null;
    }

    public final void updateBubble(int i10) {
        this.bubbleTextView.getHeight();
        throw null;
    }

    public final void updateThumb(int i10) {
        throw null;
    }
}
