/*
 * Sizes and draws a notification badge, handing the actual painting to a BadgeDrawable. The
 * constructor reads four pixel sizes from dimension resources. onMeasure picks a width from text
 * and count, and onDraw copies count and text into badgeHelper before drawing. Callers change the
 * public count and text fields directly, so this class triggers no layout or redraw when they
 * change.
 */
package com.solmevia.skydesign.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.resources.DimenIds;

import badge.BadgeDrawable;

public class BadgeView extends View {
    /**
     * -1 means no count yet; any value <= 0 measures as a dot and is reset to 0 at draw time.
     */
    public int count = -1;
    public final int doubleDigitWidth;
    public final int dotSize;
    public BadgeDrawable badgeHelper;
    public int measuredWidth = 0;
    public String text = "";
    public final int tripleDigitWidth;
    public boolean visibilityChanged = false;
    public final int singleDigitWidth;


    public BadgeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Resources hold radii, so they are doubled into diameters; the two wider sizes are read
        // as full widths.
        dotSize = getContext().getResources().getDimensionPixelSize(DimenIds.badge_dot_radius)*2 ;
        singleDigitWidth = getContext().getResources().getDimensionPixelSize(DimenIds.badge_radius) *2;
        doubleDigitWidth = getContext().getResources().getDimensionPixelSize(DimenIds.badge_double_digit_width);
        tripleDigitWidth = getContext().getResources().getDimensionPixelSize(DimenIds.badge_triple_digit_width);

        initHelper();
    }

    private int getDesiredWidth() {
        // Non-empty text wins over count. Examples: text "new" gives doubleDigitWidth; count 0 or
        // -1 gives dotSize; 7 gives singleDigitWidth; 42 gives doubleDigitWidth; 100 or more gives
        // tripleDigitWidth.
        if (!text.isEmpty()) {
            return doubleDigitWidth;
        }
        if (count <= 0) {
            return dotSize;
        }
        if (count < 10) {
            return singleDigitWidth;
        }
        if (count < 100) {
            return doubleDigitWidth;
        }
        return tripleDigitWidth;
    }

    public final void initHelper() {
        this.badgeHelper = new BadgeDrawable(this);
    }

    public void drawBadge(Canvas canvas) {
        if (this.count <= 0) {
            this.count = 0;
        }
        Rect bounds = this.badgeHelper.getBounds();
        int width = getWidth();
        int height = getHeight();
        // Bounds collapse to a single point at the view centre; for a 25x20 view, truncation gives
        // (12, 10, 12, 10).
        int i2 = (int) ((width / 2.0f) + 0.0f);
        int i3 = (int) ((height / 2.0f) + 0.0f);
        bounds.set(i2, i3, i2, i3);
        this.badgeHelper.count = this.count;
        this.badgeHelper.text = this.text;
        this.badgeHelper.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBadge(canvas);
    }

    @Override
    public void onMeasure(int i, int i2) {
        int desiredWidth = getDesiredWidth();
        this.measuredWidth = desiredWidth;
        // Both measure specs are ignored, and height is fixed at singleDigitWidth for every badge
        // kind.
        setMeasuredDimension(desiredWidth, singleDigitWidth);
    }

    @Override
    public void setVisibility(int i) {
        int visibility = getVisibility();
        super.setVisibility(i);
        if (visibility != i) {
            // Set only on a real change and never cleared in this class.
            this.visibilityChanged = true;
        }
    }
}
