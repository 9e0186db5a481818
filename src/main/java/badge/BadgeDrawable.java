/*
 * Paints a numeric or text badge onto a Canvas for a host View, as a round dot or a wider pill.
 * draw picks the label from text or count, shifts the canvas by the view's scroll offset and hands
 * off to drawDot or drawPill by label length. Both anchor the badge centre at the top-right of
 * bounds, pull it back inside the canvas clip, scale it, then paint the background and centred
 * bold text. getRadius picks the large or small resource radius from isCircle; bounds is never
 * filled here, so its contents come through getBounds or the public field.
 */
package badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.resources.ColorIds;
import app.resources.DimenIds;

public class BadgeDrawable {
    public final Rect bounds;
    public int count;
    public boolean isCircle;
    public final float largeRadius;
    public int maxCount;
    public final Paint paint;
    public float scale;
    public final float smallRadius;
    public String text;
    public final float textSize;
    public final View view;
    public final int backgroundColor, textColor;

    public BadgeDrawable(View view) {
        this.view = view;
        this.paint = new Paint();
        this.bounds = new Rect();
        // Dimensions are read once, in whole pixels, into final fields.
        this.largeRadius = view.getContext().getResources().getDimensionPixelSize(DimenIds.badgeLargeRadius);
        this.smallRadius = view.getContext().getResources().getDimensionPixelSize(DimenIds.badgeSmallRadius);
        this.textSize = view.getContext().getResources().getDimensionPixelSize(DimenIds.badgeTextSize);
        this.count = 0;
        this.maxCount = 999;
        this.isCircle = true;
        this.scale = 1.0f;
        this.text = "";

        this.backgroundColor = view.getResources().getColor(ColorIds.badgeBackground, null);
        this.textColor = view.getResources().getColor(ColorIds.badgeText, null);
    }

    public void draw(Canvas canvas) {
        String str;
        // Explicit text wins over count; with no text, a count of 1500 and maxCount 999 yields
        // "999", and zero or a negative count yields an empty string.
        if (this.text.isEmpty()) {
            int i = this.count;
            if (i <= 0) {
                str = "";
            } else if (i > this.maxCount) {
                str = "" + this.maxCount;
            } else {
                str = String.valueOf(i);
            }
        } else {
            str = this.text;
        }
        // Only the large circle shows a label; the small dot is drawn without text.
        String label = "";
        // In circle mode a count of zero or less draws nothing, even when text is set; outside
        // circle mode the badge is drawn with an empty label at the small radius.
        if (this.isCircle) {
            if (this.count <= 0) {
                return;
            }
            label = str;
        }
        int scrollX = this.view.getScrollX();
        int scrollY = this.view.getScrollY();
        // Translating by the scroll offset keeps the badge fixed in the view's visible area
        // instead of moving with scrolled content.
        canvas.save();
        canvas.translate(scrollX, scrollY);
        // Labels of zero or one character use the circle; "12" and longer switch to the pill.
        if (label.length() < 2) {
            drawDot(canvas, label);
        } else {
            drawPill(canvas, label);
        }
        canvas.translate(-scrollX, -scrollY);
        canvas.restore();
    }

    public final void drawPill(Canvas canvas, String text) {
        this.paint.setTextSize(this.textSize);
        // Style 1 is Typeface.BOLD.
        this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 1));
        // Line height from ascent to descent, used to centre the text vertically.
        float f = this.paint.getFontMetrics().descent - this.paint.getFontMetrics().ascent;
        float measureText = this.paint.measureText(text) - this.paint.measureText("1");
        // Despite its name this is the full pill width: with getRadius 10 and text 8 pixels wider
        // than "1", it is 8 + 20 = 28, spanning -14 to 14.
        float radius = measureText + (getRadius() * 2.0f);
        Rect clipBounds = canvas.getClipBounds();
        float f2 = this.bounds.right;
        float f3 = this.bounds.top;
        float f4 = radius / 2.0f;
        // Anchors at the right and top of bounds; the min term moves the badge left when its right
        // edge would pass clipBounds.right, and the max term moves it down when its top would rise
        // above clipBounds.top. Example: right 100, half-width 14, clip right 108 gives min(0,
        // -6), so x becomes 94.
        canvas.translate(f2 + Math.min(0.0f, clipBounds.right - (f2 + f4)), f3 + Math.max(0.0f, clipBounds.top - (f3 - getRadius())));
        // Scaling after the translation grows or shrinks the badge about its own centre.
        canvas.scale(this.scale, this.scale);
        this.paint.setColor(this.backgroundColor);
        // Corner radius equals half the height, giving fully rounded ends.
        canvas.drawRoundRect((-radius) / 2.0f, (-getRadius()) * 1.0f, f4, getRadius(), getRadius(), getRadius(), this.paint);
        this.paint.setColor(this.textColor);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // A baseline of -f/2 minus ascent places the ascent-to-descent box centred on y 0.
        canvas.drawText(text, 0.0f, ((-f) * 1.0f) / 2.0f - this.paint.getFontMetrics().ascent, this.paint);
    }

    public final void drawDot(Canvas canvas, String text) {
        this.paint.setTextSize(this.textSize);
        this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 1));
        float f = this.paint.getFontMetrics().descent - this.paint.getFontMetrics().ascent;
        Rect clipBounds = canvas.getClipBounds();
        float f2 = this.bounds.right;
        float f3 = this.bounds.top;
        // Same clamping as drawPill, with the radius as the half-width.
        canvas.translate(f2 + Math.min(0.0f, clipBounds.right - (f2 + getRadius())), f3 + Math.max(0.0f, clipBounds.top - (f3 - getRadius())));
        canvas.scale(this.scale, this.scale);
        this.paint.setColor(this.backgroundColor);
        canvas.drawCircle(0.0f, 0.0f, getRadius(), this.paint);
        this.paint.setColor(this.textColor);
        this.paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, 0.0f, ((-f) * 1.0f) / 2.0f - this.paint.getFontMetrics().ascent, this.paint);
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public final float getRadius() {
        return this.isCircle ? this.largeRadius : this.smallRadius;
    }
}
