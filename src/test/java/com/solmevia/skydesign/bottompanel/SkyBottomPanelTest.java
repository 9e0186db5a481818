package com.solmevia.skydesign.bottompanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solmevia.skydesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkyBottomPanelTest {
    private SkyBottomPanelDialog show(View content) {
        // a drag keeps the engine running: frames must advance the clock one by one
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        SkyBottomPanelDialog dialog = new SkyBottomPanelBuilder(content.getContext()).setCancelable(true)
                .setCustomView(content).getDialog();
        dialog.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void panelOpensAndASlowDragPastHalfClosesIt() {
        SkyBottomPanelDialog dialog = show(new View(Robolectric.buildActivity(Activity.class).setup().get()));

        ViewGroup coordinator = dialog.findViewById(R.id.coordinator);
        View sheet = dialog.findViewById(R.id.design_bottom_sheet);
        float fromY = sheet.getY() + 20, toY = fromY + sheet.getHeight() * 0.8f;
        coordinator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            coordinator.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, 100f, fromY + (toY - fromY) * i / 10, 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        coordinator.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100f, toY, 0));
        // the release settles the panel, then the exit animation runs before the dialog goes
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aShortDragFollowsTheFingerAndSpringsBack() {
        View content = new View(Robolectric.buildActivity(Activity.class).setup().get());
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        SkyBottomPanelDialog dialog = show(content);
        ViewGroup coordinator = dialog.findViewById(R.id.coordinator);
        View sheet = dialog.findViewById(R.id.design_bottom_sheet);
        float rest = sheet.getY(), fromY = rest + 20;
        coordinator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            coordinator.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, 100f, fromY + 6 * i, 0));
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        float dropped = sheet.getY();
        coordinator.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100f, fromY + 60, 0));
        for (int i = 0; i < 60; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // the panel rests above the screen's bottom, moves no further than the finger, and comes back
        assertTrue(rest > 0 && dropped > rest + 20 && dropped <= rest + 60);
        assertEquals(rest, sheet.getY(), 1f);
        assertTrue(dialog.isShowing());
    }
}
