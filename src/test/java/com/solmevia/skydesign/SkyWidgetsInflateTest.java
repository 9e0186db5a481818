package com.solmevia.skydesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.solmevia.skydesign.badge.BadgeView;
import com.solmevia.skydesign.chips.SkyChips;
import com.solmevia.skydesign.indicator.PageIndicatorView;
import com.solmevia.skydesign.inputbar.SkySearchInputBar;
import com.solmevia.skydesign.overscroll.SkyOverScrollLayoutHorizontal;
import com.solmevia.skydesign.overscroll.SkyOverScrollRecyclerView;
import com.solmevia.skydesign.progress.SkyCircleLoadingProgress;
import com.solmevia.skydesign.snackbar.SkySnackBarView;
import com.solmevia.skydesign.text.SkyEditText;
import com.solmevia.skydesign.titlebar.SkyTitleBar;
import com.solmevia.skydesign.titlebar.SkyTitleBarHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.resources.ColorIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkyWidgetsInflateTest {
    private static Context context() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SkyDialogTheme);
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static ViewGroup laidOut() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(context()).inflate(R.layout.skydesign_example, null);
        layout(root, 480, 1600);
        return root;
    }

    @Test
    public void widgetsInflateWithAttributesAndDraw() {
        ViewGroup root = laidOut();

        SkySearchInputBar search = root.findViewById(R.id.exampleSearch);
        assertEquals("Search", search.getSearchEt().getHint().toString());
        SkyEditText edit = root.findViewById(R.id.exampleEdit);
        assertEquals("Name", edit.getHint().toString());
        SkyTitleBar title = root.findViewById(R.id.exampleTitleBar);
        assertNotNull(title.findViewById(R.id.titleView));
        assertNotNull(root.findViewById(R.id.exampleRound));
        assertEquals("One", ((android.widget.Spinner) root.findViewById(R.id.exampleSpinner)).getSelectedItem().toString());

        root.draw(new Canvas(Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888)));

        View press = root.findViewById(R.id.examplePress);
        press.setPressed(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0.8f, press.getScaleX(), 0.01f);
        press.setPressed(false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1f, press.getScaleX(), 0.01f);
    }

    @Test
    public void theEngineSpringPressesTheButtonDownAndBackToOne() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        View button = laidOut().findViewById(R.id.exampleEngine);
        button.setPressed(true);
        for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        float pressed = button.getScaleX();
        button.setPressed(false);
        for (int i = 0; i < 40; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertTrue(pressed > 0.5f && pressed < 0.99f);
        assertEquals(1f, button.getScaleX(), 0.005f);
    }

    @Test
    public void snackBarMessageAndActionSitSideBySide() {
        SkySnackBarView snack = laidOut().findViewById(R.id.exampleSnack);
        snack.tvMessage.setText("Saved");
        snack.tvClick.setText("Undo");
        snack.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        snack.layout(0, 0, 480, snack.getMeasuredHeight());
        assertTrue(snack.tvMessage.getRight() <= snack.tvClick.getLeft() && snack.tvClick.getRight() == 480);
    }

    @Test
    public void loadingShowsItsPulseAndAReadableLabel() {
        ViewGroup loading = laidOut().findViewById(R.id.exampleLoading);
        assertTrue(loading.findViewById(R.id.view).getWidth() > 0);
        TextView label = loading.findViewById(R.id.tvText);
        assertTrue(label.getTextSize() > 0 && Color.alpha(label.getCurrentTextColor()) == 255);
    }

    @Test
    public void loadingDetachedWhileItsStartIsQueuedDoesNotPulse() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkyCircleLoadingProgress loading = new SkyCircleLoadingProgress(activity, null);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        root.addView(loading);
        assertTrue(loading.isAttachedToWindow());
        root.removeView(loading);
        View pulse = loading.findViewById(R.id.view);
        float alpha = pulse.getAlpha();
        for (int i = 0; i < 30; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertEquals(alpha, pulse.getAlpha(), 0f);
    }

    @Test
    public void pageDotsShow() {
        PageIndicatorView dots = laidOut().findViewById(R.id.exampleDots);
        dots.setPageCount(3, 0);
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(dots.getMeasuredWidth() > 0 && dots.getMeasuredHeight() > 0);
    }

    @Test
    public void badgeDrawsItsCount() {
        BadgeView badge = laidOut().findViewById(R.id.exampleBadge);
        badge.count = 7;
        String[] drawn = {null};
        badge.draw(new Canvas(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text;
            }
        });
        assertEquals("7", drawn[0]);
    }

    @Test
    public void aTabOfTheShownScreenIsSelected() {
        ViewGroup root = laidOut();
        Robolectric.setupActivity(Activity.class).setContentView(root);
        TabLayout tabs = root.findViewById(R.id.exampleTabs);
        tabs.addTab(tabs.newTab().setText("One"));
        tabs.addTab(tabs.newTab().setText("Two"));
        ShadowLooper.idleMainLooper();
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void aDragPastTheTopPullsTheListOutAndItSpringsBack() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        SkyOverScrollRecyclerView list = laidOut().findViewById(R.id.exampleList);
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new ConcatAdapter());
        int[] told = {0};
        list.addOverScrollListener(offset -> told[0] = Math.max(told[0], offset));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 10f, 0));
        for (int i = 1; i <= 5; i++) list.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, MotionEvent.ACTION_MOVE, 50f, 10f + 20 * i, 0));
        float pulled = list.getTranslationY();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50f, 110f, 0));
        for (int i = 0; i < 90; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertTrue(pulled > 20 && pulled < 100 && told[0] == (int) pulled);
        assertEquals(0f, list.getTranslationY(), 0f);
    }

    @Test
    public void titleBarCentersItsTitle() {
        SkyTitleBar bar = new SkyTitleBar(context());
        bar.setTitleText("Title");
        bar.enableCenterTitle();
        layout(bar, 480, 200);
        View title = bar.findViewById(R.id.titleContainer);
        assertEquals(240, title.getLeft() + title.getWidth() / 2, 1);
    }

    @Test
    public void headerSettersReachItsOwnTitleBar() {
        SkyTitleBarHeader header = new SkyTitleBarHeader(context());
        header.setHeaderTitle("Edit");
        assertEquals("Edit", ((TextView) header.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void editTextShowsItsClearButtonOnceTyped() {
        SkyEditText edit = new SkyEditText(context(), null);
        View clear = edit.findViewById(R.id.clearButton);
        assertEquals(View.GONE, clear.getVisibility());
        TextView input = edit.findViewById(R.id.editText);
        input.requestFocus();
        input.setText("abc");
        layout(edit, 480, 200);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertTrue(clear.getWidth() > 0);
    }

    @Test
    public void editTextKeepsItsTipColorsWhenGivenNone() {
        SkyEditText edit = new SkyEditText(context(), null);
        TextView tip = edit.findViewById(R.id.leftUnderlineTip);
        int color = tip.getCurrentTextColor();
        edit.setLeftUnderlineTipColor(null);
        edit.setRightUnderlineTipColor(null);
        assertEquals(color, tip.getCurrentTextColor());
    }

    @Test
    public void chipsCloseIconShowsAndATapOnItCloses() {
        SkyChips chips = new SkyChips(context());
        chips.setText("Tag");
        int[] closed = {0};
        chips.setCloseClickListener(v -> closed[0]++);
        chips.setCloseIconEnable(true);
        layout(chips, 200, 60);
        chips.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 195f, 30f, 0));
        chips.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 195f, 30f, 0));
        assertNotNull(chips.getCompoundDrawables()[2]);
        assertEquals(1, closed[0]);
    }

    @Test
    public void horizontalOverScrollFollowsAHorizontalDrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkyOverScrollLayoutHorizontal layout = new SkyOverScrollLayoutHorizontal(activity);
        layout.addView(new HorizontalScrollView(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(layout, new FrameLayout.LayoutParams(480, 80));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 40f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200f, 70f, 0));
        assertEquals(0f, layout.getTranslationX(), 0f);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 260f, 70f, 0));
        assertTrue(layout.getTranslationX() > 20f);
    }
}
