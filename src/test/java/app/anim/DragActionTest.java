package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import app.animation.MathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragActionTest {
    @Test
    public void dragTargetInsidePixelBoundsIsNotBouncedBack() {
        DragAction drag = dragBy210Within((action, bounds) -> action.setDragBounds(bounds, 1));
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().x, 1e-4f);
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().y, 1e-4f);
    }

    @Test
    public void dragInCollisionBoundsModeFollowsThePointer() {
        DragAction drag = dragBy210Within((action, bounds) -> action.setBounds(bounds, 2));
        assertTrue(drag.isDragging());
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().x, 1e-4f);
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().y, 1e-4f);
    }

    @Test
    public void dragInClampModeMovesTheViewOnUpdate() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        DragAction drag = dragBy210Within((action, bounds) -> action.setBounds(bounds, 0));
        View view = (View) drag.item.target;
        for (int i = 0; i < 30; i++) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertTrue(view.getX() > 150);
    }

    /** Drags a 50px view at (100, 100), grabbed 10px in, by 210px, with the given bounds (100, 100, 400, 400) set. */
    private static DragAction dragBy210Within(BiConsumer<DragAction, RectF> setBounds) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(100, 100, 150, 150);
        MotionEngine engine = MotionEngine.create(view.getContext());
        DragAction drag = new DragAction().setTarget(view);
        engine.addAction(drag);
        setBounds.accept(drag, new RectF(100, 100, 400, 400));
        drag.dragTo(110, 110, 100, 100);
        drag.dragBy(210, 210);
        return drag;
    }
}
