package app.scroll;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.overscroll.OverScrollSpinner;
import app.overscroll.OverScrollToggle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScrollableContentHelperTest {
    @Test
    public void touchedNestedListThatCanScrollUpBlocksTopOverScroll() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout content = new FrameLayout(context);
        ScrollView outer = new ScrollView(context);
        ScrollView inner = new ScrollView(context);
        View rows = new View(context);
        inner.addView(rows);
        outer.addView(inner);
        content.addView(outer);
        // outer sits at the right half and is at its top; inner (its first 100 px) is scrolled down
        content.layout(0, 0, 400, 400);
        outer.layout(200, 0, 400, 400);
        inner.layout(0, 0, 200, 100);
        rows.layout(0, 0, 200, 1000);
        inner.scrollTo(0, 300);

        ScrollableContentHelper helper = new ScrollableContentHelper(content);
        helper.setOverScrollHandler(new OverScrollSpinner() {
            public void setState(int state) {}
            public OverScrollSpinner setSpinnerState(int spinner, boolean isDragging) { return this; }
            public OverScrollToggle getEnabledToggle() { return null; }
        });
        helper.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250f, 50f, 0));
        assertFalse(helper.isFlinging());
    }
}
