package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;

import app.animation.MathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragActionTest {
    @Test
    public void dragTargetInsidePixelBoundsIsNotBouncedBack() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(100, 100, 150, 150);
        MotionEngine engine = MotionEngine.create(view.getContext());
        DragAction drag = new DragAction().setTarget(view);
        engine.addAction(drag);
        drag.setDragBounds(new RectF(100, 100, 400, 400), 1);
        drag.dragTo(110, 110, 100, 100);
        drag.dragBy(210, 210);
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().x, 1e-4f);
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().y, 1e-4f);
    }

    @Test
    public void dragInCollisionBoundsModeFollowsThePointer() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(100, 100, 150, 150);
        MotionEngine engine = MotionEngine.create(view.getContext());
        DragAction drag = new DragAction().setTarget(view);
        engine.addAction(drag);
        drag.setBounds(new RectF(100, 100, 400, 400), 2);
        drag.dragTo(110, 110, 100, 100);
        drag.dragBy(210, 210);
        assertTrue(drag.isDragging());
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().x, 1e-4f);
        assertEquals(MathUtil.pxToDp(210), drag.world.getOffset().y, 1e-4f);
    }
}
