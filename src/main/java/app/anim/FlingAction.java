package app.anim;

import app.animation.Vector2D;

/**
 * Lets a body coast with an initial velocity, subject to the bounds rules.
 */
public class FlingAction extends BoundedMotion<FlingAction> {

    public FlingAction() {
        this(0);
    }

    public FlingAction(float s) {
        this(s, s);
    }

    public FlingAction(float x,float y) {
        super();
        velocity = new Vector2D(x, y);
    }

    @Override
    public boolean begin() {
        prepare();
        return super.begin();
    }

    @Override
    public boolean cancel() {
        return super.cancel();
    }

    public boolean flingUniform(float v){
        return fling(v,v);
    }

    public boolean fling(float x,float y){
        velocity.set(x,y);
        // Calls begin() directly, so prepare() runs again on every fling.
        return begin();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isDone() {
        // Done once the body's force is still; isStill decides that.
        return isStill(body.force);
    }
}
