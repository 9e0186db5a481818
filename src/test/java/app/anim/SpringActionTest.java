package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpringActionTest {
    @Test
    public void springSettlesOnItsTarget() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 100);
        view.setScaleX(0.1f);
        view.setScaleY(0.1f);
        MotionEngine engine = MotionEngine.create(view.getContext());
        SpringAction spring = new SpringAction().setMotionProperty(MotionEngine.SCALE_X, MotionEngine.SCALE_Y)
                .setSpring(4.5f, 0.6f).setTarget(view);
        engine.addAction(spring);
        assertTrue(spring.animateTo(1f, 1f));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        float early = view.getScaleX();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(early > 0.1f && early < 1f);
        assertEquals(1f, view.getScaleX(), 0.02f);
        assertEquals(1f, view.getScaleY(), 0.02f);
    }
}
