/*
 * Animates a view's scale as a spring along y: the body's y is pushed by a set velocity while
 * startAnimating holds, and each update reflects the body position about the constraint target to
 * get a value written to both scale properties.
 */
package app.anim;

import app.animation.MathUtil;
import app.animation.MotionLog;
import app.animation.Vector2D;

public class ScaleAction extends Action<ScaleAction> {

    public Vector2D velocityRange;
    public float maxVelocity;
    public boolean startAnimating;

    public ScaleAction() {
        super();
        maxVelocity = Float.MAX_VALUE;
        // velocityRange.y is the push velocity, changed by setVelocityLimit and applied in start
        // and, while startAnimating holds, on every update.
        velocityRange = new Vector2D(0, 500);
        startAnimating = false;
        setDefaultSpringProperty();
        setMotionProperty(MotionEngine.SCALE_X, MotionEngine.SCALE_Y);
        setInitialPosition(1.0f, 1.0f);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void resetWorld() {
        super.resetWorld();
        if (world != null) {
            world.setOffset(item.scratchVelocity);
        }
        if (MotionLog.isDebugEnabled()) {
            MotionLog.logDebug("moveToStartValue scaleToPosition =:" + item.scratchVelocity);
        }
    }

    // derives the scale value from the constraint target and the body position and applies it to both properties
    public final void updateVelocity() {
        float p0 = world.getOffset().y;
        float p1 = body.getPosition().y;
        // Example: offset y 300 and body y 250 give p = 350; if dpToPx makes that 700, the
        // negative clamp leaves it and each scale becomes 700 * 0.002 = 1.4.
        float p = p0 * 2 - p1;
        maxVelocity = MathUtil.dpToPx(p);
        if (maxVelocity < 0)
            maxVelocity = 0;
        properties[0].setScaledValue(item, maxVelocity);
        properties[1].setScaledValue(item, maxVelocity);
    }

    public void setVelocityLimit(float s) {
        this.velocityRange.y = s;
    }

    public boolean start(boolean resistance) {
        startAnimating = resistance;
        body.setLinearVelocity(velocityRange);
        if (world == null) {
            tryAttach();
        } else {
            world.setBody(body);
        }
        boolean started = super.start();
        // The spring rests where startBody placed the body, at scale 1, not where it was built.
        world.setOffset(item.position);
        return started;
    }

    public void stop(boolean resistance) {
        startAnimating = false;
        // With resistance true only the push stops and the action keeps running.
        if (!resistance) {
            super.stop();
        }
    }

    @Override
    public void update() {
        // The base update is not called; scale is written only through updateVelocity while the
        // action is started.
        if (mIsStarted) {
            if (startAnimating) {
                body.setLinearVelocity(velocityRange);
            }
            updateVelocity();
        }
    }
}
