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
        mStartVel = new Vector2D(x, y);
    }

    @Override
    public boolean start() {
        prepareBody();
        return super.start();
    }

    public boolean cancel() {
        return stop();
    }

    public boolean flingUniform(float v){
        return fling(v,v);
    }

    public boolean fling(float x,float y){
        mStartVel.set(x,y);
        // Calls start() directly, so prepareBody() runs again on every fling.
        return start();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isResting() {
        // Done once the body's force is still; isNegligible decides that.
        return isNegligible(body.force);
    }
}
