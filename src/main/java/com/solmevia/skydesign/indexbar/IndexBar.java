/*
 * Vertical letter index for a RecyclerView. It draws indexList as evenly spaced labels and
 * highlights selectedLetterPosition with focusTextPaint and an optional focusTextBg. A touch is
 * mapped to a letter slot through itemHeight. On a change of letter it vibrates and reports the
 * matching SectionPosition from sectionsByLetter to each OnSelectListener. syncSelectionWithScroll
 * works the other way, turning the first visible adapter position back into a letter through
 * indexItems. Style setters store a value and rerun applyStyle, which rebuilds the paints, the
 * touch listener and the vibration objects. The owner must fill the public indexList before
 * measure or draw.
 */
package com.solmevia.skydesign.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.VibratorManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import index.IndexItem;
import index.SectionPosition;

/**
 * Index bar for index RecyclerView.
 */
public class IndexBar extends View {

    /**
     * Size for normal labels; the focused label is drawn 1dp larger.
     */
    public float textSize;
    /**
     * Gap between labels, counted once more than the number of letters in onMeasure.
     */
    public float textSpace;
    public int focusTextColor;
    public int barTextColor;
    public int indexBarMarginTop;
    public float barWidth;
    /**
     * Index into indexList, starting at 0; nothing here keeps it in range.
     */
    public int selectedLetterPosition;
    public List<String> indexList;
    public List<IndexItem> indexItems;
    /**
     * Keyed by the label strings of indexList; a letter with no entry selects a null section.
     */
    public HashMap<String, SectionPosition> sectionsByLetter;
    /**
     * Written only in onDraw. Before the first draw it is 0, so a touch at y > 0 gives Infinity,
     * which casts to Integer.MAX_VALUE and is clamped to the last letter.
     */
    public float itemHeight;
    public Paint mPaint;
    public Paint focusTextPaint;
    public Drawable focusTextBg;
    public float focusTextBgWidth;
    public float focusTextBgHeight;
    public Drawable barBg;
    public float barFocusTextBgWidth;
    public float barFocusTextBgHeight;
    public Drawable barFocusTextBg;
    public List<OnSelectListener> selectListeners;
    public OnTouchListener onIndexBarTouchListener;
    public VibrationEffect vibrationEffect;
    public CombinedVibration combinedVibration;
    public VibratorManager vibratorManager;
    /**
     * measured height
     */
    public int heightMeasured;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectListeners = new ArrayList<>();
        mPaint = new Paint();
        focusTextPaint = new Paint();
        // Runs while every style field still holds its default (null drawables, zero sizes and
        // colours), so paints stay at size 0 and colour 0 until setters are called.
        applyStyle();
    }

    public final void applyStyle() {
        setBackground(barBg);
        // Copies the bar focus fields over focusTextBg and its size, so any later setBar* call
        // discards values set through setFocusTextBg*.
        configureFocusText(barFocusTextBg, barFocusTextBgWidth, barFocusTextBgHeight);

        // set text paint color
        mPaint.setColor(barTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(textSize);

        // set focus text paint
        focusTextPaint.setTextAlign(Paint.Align.CENTER);
        // One dp in pixels, e.g. 3 at density 3, making the focused label textSize + 3.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        focusTextPaint.setTextSize(textSize + dp);
        focusTextPaint.setColor(focusTextColor);

        // Replaces any touch listener set on this view; outside observers should use
        // setOnIndexBarTouchListener, which survives restyling.
        bindTouchListener();
        initVibration();
    }

    public final void bindTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouchY(event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (selectListeners != null) {
                            for (OnSelectListener listener : selectListeners) {
                                listener.onTouchReleased();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handleTouchY(event.getY());
                        break;
                }
                // The extra listener sees every event after internal handling. Its result is
                // ignored, and returning true keeps the whole gesture in this view.
                if (onIndexBarTouchListener != null) {
                    onIndexBarTouchListener.onTouch(v, event);
                }
                return true;
            }
        });
    }

    /**
     * Null is ignored; adding the same listener twice makes it fire twice.
     */
    public void addOnSelectListener(OnSelectListener onSelectListener) {
        if (onSelectListener != null) {
            selectListeners.add(onSelectListener);
        }
    }

    public final void handleTouchY(float touchY) {
        // Returns -1 only when indexList is empty, so touches on an empty bar do nothing.
        int index = getLetterPosition(touchY);
        if (index < 0) {
            return;
        }
        // onLetterMoved fires on every down and move, even within the same letter.
        if (selectListeners != null) {
            for (OnSelectListener listener : selectListeners) {
                listener.onLetterMoved(index, touchY);
            }
        }
        // Selection, vibration and onSectionSelected happen only when the touch crosses into a
        // different letter.
        if (index != this.getSelectedLetterPosition()) {
            setSelectedLetterPosition(index);
            // May be null when the letter has no section, and listeners receive that null.
            SectionPosition sectionPos = getSectionPositionByLetterPosition();
            vibratorManager.vibrate(combinedVibration);
            if (selectListeners != null) {
                for (OnSelectListener listener : selectListeners) {
                    listener.onSectionSelected(sectionPos);
                }
            }
        }
    }

    public int getLetterPosition(float touchY) {
        if (this.indexList.size() <= 0) {
            return -1;
        }
        // Truncates toward zero: with itemHeight 40, y 130 gives 3 and y -5 gives 0. Values past
        // either end are clamped.
        int letterPos = (int) (touchY / itemHeight);
        if (letterPos < 0) {
            letterPos = 0;
        } else if (letterPos > this.indexList.size() - 1) {
            letterPos = this.indexList.size() - 1;
        }
        return letterPos;
    }

    public Drawable getBarBg() {
        return barBg;
    }

    public Drawable getBarFocusTextBg() {
        return barFocusTextBg;
    }

    public float getBarFocusTextBgHeight() {
        return barFocusTextBgHeight;
    }

    public float getBarFocusTextBgWidth() {
        return barFocusTextBgWidth;
    }

    public int getBarFocusTextColor() {
        return focusTextColor;
    }

    public int getBarTextColor() {
        return barTextColor;
    }

    public float getBarTextSize() {
        return textSize;
    }

    public float getBarTextSpace() {
        return textSpace;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public Drawable getFocusTextBg() {
        return focusTextBg;
    }

    public float getFocusTextBgHeight() {
        return focusTextBgHeight;
    }

    public float getFocusTextBgWidth() {
        return focusTextBgWidth;
    }

    public int getIndexBarMarginTop() {
        return indexBarMarginTop;
    }

    public List<String> getIndexList() {
        return indexList;
    }

    public SectionPosition getSectionPositionByLetterPosition() {
        // Throws if selectedLetterPosition lies outside indexList, so callers must keep it in
        // range.
        String letter = indexList.get(selectedLetterPosition);
        if (sectionsByLetter.containsKey(letter)) {
            return sectionsByLetter.get(letter);
        }
        return null;
    }

    public int getSelectedLetterPosition() {
        return selectedLetterPosition;
    }

    public final void initVibration() {
        // VibratorManager and CombinedVibration need API level 31 or later.
        vibratorManager = getContext().getSystemService(VibratorManager.class);
        vibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK);
        combinedVibration = CombinedVibration.createParallel(vibrationEffect);
    }

    public void configureFocusText(Drawable bg, float width, float height) {
        this.focusTextBg = bg;
        this.focusTextBgWidth = width;
        this.focusTextBgHeight = height;
    }

    public void syncSelectionWithScroll(int firstPosition, LinearLayoutManager layoutManager) {
        if (indexItems != null && indexItems.size() > firstPosition && firstPosition >= 0) {
            // Must be tested before LinearLayoutManager, because GridLayoutManager extends it and
            // would otherwise take the single-item path.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int spanCount = gridLayoutManager.getSpanCount();
                // Clamps the first row to the adapter end: spanCount 3, firstPosition 9 and 10
                // items gives endPos 10, so only one slot is filled.
                int endPos = (firstPosition + spanCount);
                if (endPos > indexItems.size()) {
                    endPos = indexItems.size();
                }
                int[] firstLettersIndexes = new int[spanCount];
                // Unfilled slots and letters missing from indexList stay -1, which never matches a
                // valid selection.
                Arrays.fill(firstLettersIndexes, -1);
                for (int i = firstPosition, j = 0; i < endPos; i++, j++) {
                    IndexItem item = indexItems.get(i);
                    firstLettersIndexes[j] = this.indexList.indexOf(item.getLetter());
                }
                boolean needUpdate = true;
                // If any cell of the first row already shows the selected letter, the selection is
                // kept, so a row spanning two letters does not flip it.
                for (int c : firstLettersIndexes) {
                    if (c == selectedLetterPosition) {
                        needUpdate = false;
                        break;
                    }
                }
                if (needUpdate) {
                    // Otherwise the row's first cell decides; if its letter is missing, the
                    // selection stays.
                    int letterPosition = firstLettersIndexes[0];
                    if (letterPosition >= 0) {
                        setSelectedLetterPosition(letterPosition);
                    }
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                IndexItem item = indexItems.get(firstPosition);
                int letterPosition = this.indexList.indexOf(item.getLetter());
                if (selectedLetterPosition != letterPosition && letterPosition >= 0) {
                    setSelectedLetterPosition(letterPosition);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexList.size() == 0) {
            return;
        }

        // Recomputed on every draw, e.g. height 520 with 26 letters gives 20.
        itemHeight = (float) getHeight() / indexList.size();
        for (int i = 0; i < indexList.size(); i++) {
            // Font top is negative and bottom positive. With itemHeight 20, top -12 and bottom 4,
            // the 16px text box starts 2px below the slot top, and the baseline lands at toTop +
            // 14.
            Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
            // top of the item
            float toTop = (int) (itemHeight * i);
            // center y
            float ctY = toTop + (itemHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2;
            // baseline y
            float baseY = ctY - fontMetricsInt.top;
            int X = getWidth() / 2;
            int Y = (int) baseY;

            // The background is centred on the slot and clipped vertically to the view; its width
            // is not clipped.
            if (selectedLetterPosition == i && focusTextBg != null) {
                int x = getWidth() / 2;
                int y = (int) (toTop + itemHeight / 2);
                int w2 = (int) (focusTextBgWidth / 2);
                int h2 = (int) (focusTextBgHeight / 2);
                focusTextBg.setBounds(x - w2, Math.max(y - h2,0), x + w2,
                        Math.min(y + h2, getHeight()));
                focusTextBg.draw(canvas);
            }
            canvas.drawText(indexList.get(i), X, Y, selectedLetterPosition == i ?
                    focusTextPaint : mPaint);

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (indexList.size() > 0) {
            // Height = (n - 1) * textSize + focused size + (n + 1) * textSpace. For 26 letters,
            // size 30, focused 33 and space 10, that is 750 + 33 + 270 = 1053.
            heightMeasured = (int) ((indexList.size() - 1) * mPaint.getTextSize() +
                    focusTextPaint.getTextSize() +
                    (indexList.size() + 1) * textSpace);
        }
        // Capped at the spec size whatever the spec mode, and measured EXACTLY; an empty list
        // keeps the previous heightMeasured.
        if (heightMeasured > heightSize) {
            heightMeasured = heightSize;
        }
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(heightMeasured, MeasureSpec.EXACTLY));
    }

    /**
     * Each setBar* setter reruns the full applyStyle, including rebinding the touch listener.
     */
    public void setBarBg(Drawable bg) {
        this.barBg = bg;
        applyStyle();
    }

    public void setBarFocusTextBg(Drawable barFocusTextBg) {
        this.barFocusTextBg = barFocusTextBg;
        applyStyle();
    }

    public void setBarFocusTextBgHeight(float barFocusTextBgHeight) {
        this.barFocusTextBgHeight = barFocusTextBgHeight;
        applyStyle();
    }

    public void setBarFocusTextBgWidth(float barFocusTextBgWidth) {
        this.barFocusTextBgWidth = barFocusTextBgWidth;
        applyStyle();
    }

    public void setBarFocusTextColor(int focusTextColor) {
        this.focusTextColor = focusTextColor;
        applyStyle();
    }

    public void setBarTextColor(int barTextColor) {
        this.barTextColor = barTextColor;
        applyStyle();
    }

    public void setBarTextSize(float textSize) {
        this.textSize = textSize;
        applyStyle();
    }

    public void setBarTextSpace(float textSpace) {
        this.textSpace = textSpace;
        applyStyle();
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Only redraws; the next applyStyle overwrites it with barFocusTextBg.
     */
    public void setFocusTextBg(Drawable focusTextBg) {
        this.focusTextBg = focusTextBg;
        invalidate();
    }

    public void setFocusTextBgHeight(float focusTextBgHeight) {
        this.focusTextBgHeight = focusTextBgHeight;
        invalidate();
    }

    public void setFocusTextBgWidth(float focusTextBgWidth) {
        this.focusTextBgWidth = focusTextBgWidth;
        invalidate();
    }

    public void setIndexBarMarginTop(int indexBarMarginTop) {
        this.indexBarMarginTop = indexBarMarginTop;
    }

    public void setOnIndexBarTouchListener(OnTouchListener onTouchListener) {
        this.onIndexBarTouchListener = onTouchListener;
    }

    /**
     * No range check and no listener callback, so a selection made during scroll sync is not
     * reported.
     */
    public void setSelectedLetterPosition(int selectedLetterPosition) {
        this.selectedLetterPosition = selectedLetterPosition;
        invalidate();
    }

    /**
     * During a touch, onLetterMoved comes before onSectionSelected; onTouchReleased fires on up
     * and cancel.
     */
    public interface OnSelectListener {
        void onLetterMoved(int letterPosition, float touchY);

        void onSectionSelected(SectionPosition selectedSection);

        void onTouchReleased();
    }
}
