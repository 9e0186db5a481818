/*
 * ImageView that enforces its own max width and max height while measuring, read from XML
 * attributes, with Integer.MAX_VALUE meaning no limit. The setters store each limit locally and
 * also pass it to ImageView, and the getters return the local copy. onMeasure narrows the parent's
 * spec to the limit before ImageView measures.
 */
package com.solmevia.skydesign.preference.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.styleable.PreferenceImageViewAttrs;

@SuppressLint({"AppCompatCustomView"})
public class PreferenceImageView extends ImageView {
    public int maxWidthLimit;
    public int maxHeightLimit;

    public PreferenceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before the attribute reads, so an instance starts with no limits.
        this.maxWidthLimit = Integer.MAX_VALUE;
        this.maxHeightLimit = Integer.MAX_VALUE;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PreferenceImageViewAttrs.attrs, defStyleAttr, 0);
        // getDimensionPixelSize rounds the dimension to whole pixels; a missing attribute yields
        // Integer.MAX_VALUE, leaving that axis unlimited.
        setMaxWidth(typedArray.getDimensionPixelSize(PreferenceImageViewAttrs.maxWidth, Integer.MAX_VALUE));
        setMaxHeight(typedArray.getDimensionPixelSize(PreferenceImageViewAttrs.maxHeight, Integer.MAX_VALUE));
        typedArray.recycle();
    }

    @Override // android.widget.ImageView
    public int getMaxHeight() {
        return this.maxHeightLimit;
    }

    @Override // android.widget.ImageView
    public int getMaxWidth() {
        return this.maxWidthLimit;
    }

    @Override // android.widget.ImageView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED; an EXACTLY spec passes
        // through untouched.
        if (widthMode == Integer.MIN_VALUE || widthMode == 0) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int maxWidth = getMaxWidth();
            // With maxWidth 200, AT_MOST 300 becomes AT_MOST 200 and UNSPECIFIED becomes AT_MOST
            // 200, while AT_MOST 150 stays as it is.
            if (maxWidth != Integer.MAX_VALUE && (maxWidth < widthSize || widthMode == 0)) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, Integer.MIN_VALUE);
            }
        }
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == Integer.MIN_VALUE || heightMode == 0) {
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int maxHeight = getMaxHeight();
            // Same rule as for the width, applied to the height spec.
            if (maxHeight != Integer.MAX_VALUE && (maxHeight < heightSize || heightMode == 0)) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, Integer.MIN_VALUE);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // android.widget.ImageView
    public void setMaxHeight(int maxHeight) {
        this.maxHeightLimit = maxHeight;
        super.setMaxHeight(maxHeight);
    }

    @Override // android.widget.ImageView
    public void setMaxWidth(int maxWidth) {
        this.maxWidthLimit = maxWidth;
        super.setMaxWidth(maxWidth);
    }
}
