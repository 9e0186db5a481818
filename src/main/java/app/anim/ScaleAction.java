package app.anim;

import app.math.MathUtil;
import app.math.MotionLog;
import app.math.Vector2D;

/**
 * Drives both scale properties from a single body axis, with an optional per-frame velocity push.
 */
public class ScaleAction extends Action<ScaleAction> {

    public Vector2D velocityRange;
    public float maxVelocity;
    public boolean startAnimating;

    public ScaleAction() {
        super();
        maxVelocity = Float.MAX_VALUE;
        velocityRange = new Vector2D(0, 500);
        startAnimating = false;
        initAnchor();
        setProperties(MotionEngine.SCALE_X, MotionEngine.SCALE_Y);
        setStartScale(1.0f, 1.0f);
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public void reset() {
        super.reset();
        if (actionConstraint != null) {
            actionConstraint.setTarget(item.scratchVelocity);
        }
        if (MotionLog.isEnabled()) {
            MotionLog.log("moveToStartValue scaleToPosition =:" + item.scratchVelocity);
        }
    }

    // derives the scale value from the constraint target and the body position and applies it to both properties
    public final void updateVelocity() {
        float p0 = actionConstraint.target().b;
        float p1 = body.position().b;
        // Mirrors the body across the target: target 10 and position 4 give 2 * 10 - 4 = 16. The
        // velocity is floored at zero before it is written to both properties.
        float p = p0 * 2 - p1;
        maxVelocity = MathUtil.toVelocity(p);
        if (maxVelocity < 0)
            maxVelocity = 0;
        properties[0].setScaledValue(item, maxVelocity);
        properties[1].setScaledValue(item, maxVelocity);
    }

    public void setVelocityLimit(float s) {
        this.velocityRange.b = s;
    }

    public boolean start(boolean resistance) {
        startAnimating = resistance;
        // Applies velocityRange as the body's velocity; its y component, 500 by default, is the
        // one setVelocityLimit changes.
        body.applyVelocity(velocityRange);
        if (actionConstraint == null) {
            initConstraint();
        } else {
            actionConstraint.attachBody(body);
        }
        return super.begin();
    }

    public void stop(boolean resistance) {
        startAnimating = false;
        // With resistance true, only the per-frame push stops and the action keeps running.
        if (!resistance) {
            super.cancel();
        }
    }

    @Override
    public void update() {
        if (active) {
            // While startAnimating is set, velocity is applied again every frame.
            if (startAnimating) {
                body.applyVelocity(velocityRange);
            }
            updateVelocity();
        }
    }
}
