package com.solmevia.skydesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.solmevia.skydesign.inputbar.SkySearchInputBar;
import com.solmevia.skydesign.overscroll.SkyOverScrollLayoutHorizontal;
import com.solmevia.skydesign.text.SkyEditText;
import com.solmevia.skydesign.titlebar.SkyTitleBar;
import com.solmevia.skydesign.titlebar.SkyTitleBarHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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

    @Test
    public void widgetsInflateWithAttributesAndDraw() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SkyDialogTheme);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.skydesign_example, null);

        SkySearchInputBar search = root.findViewById(R.id.exampleSearch);
        assertEquals("Search", search.getSearchEt().getHint().toString());
        SkyEditText edit = root.findViewById(R.id.exampleEdit);
        assertEquals("Name", edit.getHint().toString());
        SkyTitleBar title = root.findViewById(R.id.exampleTitleBar);
        assertNotNull(title.findViewById(R.id.titleView));
        assertNotNull(root.findViewById(R.id.exampleRound));
        assertEquals("One", ((android.widget.Spinner) root.findViewById(R.id.exampleSpinner)).getSelectedItem().toString());

        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        View press = root.findViewById(R.id.examplePress);
        press.setPressed(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0.8f, press.getScaleX(), 0.01f);
        press.setPressed(false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1f, press.getScaleX(), 0.01f);
        root.findViewById(R.id.exampleEngine).setPressed(true);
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
