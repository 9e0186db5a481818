/*
 * Holds a target and the numbers actions share about it: size and start position in pixels as
 * taken from a view, a start velocity made on first use, and a scratch vector that actions reuse
 * as a drag target, scale target or offset within a frame.
 */
package app.anim;

import app.animation.Vector2D;

public class DynamicItem<K> {

    public K target;
    public float width;
    public float height;
    public final Vector2D startPos;
    public Vector2D startVel;
    public final Vector2D scratchVelocity;
    /** Where the body puts the item, in dp. */
    public final Vector2D position = new Vector2D();

    public DynamicItem() {
        this(null);
    }

    public DynamicItem(K item) {
        scratchVelocity = new Vector2D();
        startPos = new Vector2D();
        target = item;
    }

    public DynamicItem setSize(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public DynamicItem setStartPosition(float xpos, float ypos) {
        startPos.set(xpos, ypos);
        return this;
    }

    /**
     * Created on first use, so an item never given a velocity keeps a null startVel, which
     * toString prints as null.
     */
    public void setStartVelocity(float vx, float vy) {
        if (startVel == null)
            startVel = new Vector2D(vx, vy);
        else
            startVel.set(vx, vy);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DynamicItem{");
        sb.append(", mTarget=").append(target);
        sb.append(", size=( ").append(width).append(",").append(height).append(")");
        sb.append(", startPos =:").append(startPos);
        sb.append(", startVel =:").append(startVel);
        sb.append('}');
        sb.append('@').append(hashCode());
        return sb.toString();
    }
}
