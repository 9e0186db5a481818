package app.anim;

import app.animation.MathUtil;
import app.animation.Vector2D;

/**
 * Spring that pulls the action's one or two properties toward target values.
 */
public class SpringAction extends Action<SpringAction> {

    public SpringAction() {
        super();
        setDefaultSpringProperty();
    }

    @Override
    public int getType() {
        return ACTION_TYPE_SPRING;
    }

    /** The spring's frequency in Hz and its damping ratio. */
    public SpringAction setSpring(float frequencyHz, float dampingRatio) {
        return bodyTune(frequencyHz, dampingRatio);
    }

    /** Start velocity in property units per second. */
    public SpringAction setVelocity(float... velocity) {
        return setInitialVelocity(velocity);
    }

    /** Moves the spring's rest point to the given values (one value serves both properties) and runs it. */
    public boolean animateTo(float... values) {
        if (animator == null || body == null || !prepared()) {
            return false;
        }
        tryAttach();
        if (world == null) {
            return false;
        }
        float x = values[0];
        float y = values.length > 1 ? values[1] : x;
        float scale = properties[0].scale;
        world.setOffset(new Vector2D(MathUtil.pxToDp(x) / scale + body.getLocalAnchor().x,
                MathUtil.pxToDp(y) / scale + body.getLocalAnchor().y));
        if (mIsStarted) {
            body.setAwake(true);
            return true;
        }
        boolean started = start();
        world.setBody(body);
        return started;
    }
}
