package app.anim;

import android.graphics.RectF;

import app.animation.MathUtil;
import app.animation.Vector2D;
import physics.PhysicsBody;

/**
 * Base for actions whose body is kept inside a rectangle; update() checks the bounds before the base
 * update runs, using one of three modes.
 */
public abstract class BoundedMotion<T> extends Action<T> {

    public PhysicsBody boundsAction;

    public boolean outOfBoundsX;
    public boolean outOfBoundsY;
    public RectF bounds;
    // bit flags: 1 left, 2 top, 4 right, 8 bottom
    public int collisionState = 0;
    /**
     * Fraction of the overshoot removed by each bounceX/bounceY call; setBounce keeps it within 0
     * to 1.
     */
    public float bounce;
    // 0: clamp to the bounds, 1: bounce back, 2: follow the collision body
    public int boundsMode;
    /**
     * Allocated by setBounds only in mode 2 when no bodyDef exists yet, so in other modes it stays
     * null and updateBoundsState would fail on it.
     */
    public Vector2D clampedPosition;
    public RectF inputBounds;

    public BoundedMotion() {
        collisionState = 0;
        boundsMode = 0;
        outOfBoundsX = false;
        outOfBoundsY = false;
        boundsAction = null;
        clampedPosition = null;
        bounce = 0.75f;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        resetCollisionState();
        animator.removeBody(boundsAction);
    }

    @Override
    public void startBody() {
        super.startBody();
        syncBounds();
        // Only mode 2 uses the collision body; reusing it moves it to the body's current position
        // and velocity before it is activated again.
        if (boundsMode == 2) {
            boundsAction = initBody("BoundsCollision", boundsAction);
            boundsAction.setAwake(true);
            // The collision state has to be computed before applyBoundsAction, because the
            // constraint target is clampedPosition.
            updateBoundsState();
            applyBoundsAction();
        }
    }

    @Override
    public boolean stop() {
        if (boundsAction != null) {
            boundsAction.setAwake(false);
        }
        resetCollisionState();
        return super.stop();
    }

    /**
     * Shrinks inputBounds so the rule applies to body.position. Example: input 0..1000 wide,
     * localAnchor.x 20, width 100 gives left 20 and right 1000 - 80 = 920. Requires inputBounds to be
     * set whenever bounds is.
     */
    public final void syncBounds() {
        if (bounds != null) {
            float left = inputBounds.left + body.localAnchor.x;
            float top = inputBounds.top + body.localAnchor.y;
            float right = inputBounds.right - (body.width - body.localAnchor.x);
            float bottom = inputBounds.bottom - (body.height - body.localAnchor.y);
            // the input bounds are shrunk by the body's offset and size so that they apply to the body's position
            bounds.set(left, top, right, bottom);
        }
    }

    /**
     * Updates the state of the collision detection algorithm.
     */
    public void updateBoundsState() {
        // computes the collision state, to determine if the body exceeds any of the bounds
        computeCollisionState(body.position.x, body.position.y);
        outOfBoundsX = isOutOfBoundsX();
        outOfBoundsY = isOutOfBoundsY();
        clampedPosition.x = clampX(body.position.x);
        clampedPosition.y = clampY(body.position.y);
    }

    public void computeCollisionState(float xpos, float ypos) {
        // Rebuilt from zero on every call, so a flag never outlives the position that set it. Each
        // axis sets at most one flag.
        collisionState = 0;
        if (xpos < bounds.left) {
            collisionState |= 1;
        } else if (xpos > bounds.right) {
            collisionState |= 4;
        }

        if (ypos < bounds.top) {
            collisionState |= 2;
        } else if (ypos > bounds.bottom) {
            collisionState |= 8;
        }
    }

    /**
     * Clamps the value of x if the value exceeds the {@link #bounds}'s left and right bound.
     *
     * @param value the value of the x position.
     * @return The clamped x if the x is clamped, otherwise the value.
     */
    public float clampX(float value) {
        // With no usable input bounds, positions pass through unchanged.
        if (!hasBounds())
            return value;
        if (value < bounds.left) {
            value = bounds.left;
        } else if (value > bounds.right) {
            value = bounds.right;
        }
        return value;
    }

    /**
     * Clamps the value of y if the value exceeds the {@link #bounds}'s top and bottom bound.
     *
     * @param value the value of the y position.
     * @return The clamped y if the y is clamped, otherwise the value.
     */
    public float clampY(float value) {
        if (!hasBounds())
            return value;
        if (value < bounds.top) {
            value = bounds.top;
        } else if (value > bounds.bottom) {
            value = bounds.bottom;
        }
        return value;
    }

    /**
     * Moves the x position back toward the exceeded left or right bound
     * by the exceeded distance multiplied by the value of {@link #bounce}.
     *
     * @param value the value of the x position.
     * @return the moved x position if a bound is exceeded, otherwise the value.
     */
    public float bounceX(float value) {
        if (isLeftOfBounds()) {
            // Example: left 0, value -40, bounce 0.75 gives -40 - (-40 * 0.75) = -10. A bounce of
            // 1 snaps exactly to the bound. This reads collisionState, so computeCollisionState
            // must run first.
            value -= (value - bounds.left) * bounce;
        } else if (isRightOfBounds()) {
            value -= (value - bounds.right) * bounce;
        }
        return value;
    }

    /**
     * Moves the y position back toward the exceeded top or bottom bound
     * by the exceeded distance multiplied by the value of {@link #bounce}.
     *
     * @param value the value of the y position.
     * @return the moved y position if a bound is exceeded, otherwise the value.
     */
    public float bounceY(float value) {
        if (isAboveBounds()) {
            value -= (value - bounds.top) * bounce;
        } else if (isBelowBounds()) {
            value -= (value - bounds.bottom) * bounce;
        }
        return value;
    }

    /**
     * Mode 2: an axis already marked out of bounds follows the collision body's coordinate instead
     * of being clamped. The flags only latch to true here; resetCollisionState clears them.
     */
    public void resolveBounds() {
        item.scratchVelocity.assign(body.position);
        float value;
        if (!outOfBoundsX) {
            value = clampX(item.scratchVelocity.x);
            clampedPosition.x = value;
        } else {
            item.scratchVelocity.x = boundsAction.position.x;
        }
        if (isOutOfBoundsX()) {
            outOfBoundsX = true;
        }

        if (!outOfBoundsY) {
            value = clampY(item.scratchVelocity.y);
            clampedPosition.y = value;
        } else {
            item.scratchVelocity.y = boundsAction.position.y;
        }
        if (isOutOfBoundsY()) {
            outOfBoundsY = true;
        }
        applyOffset(item.scratchVelocity);
    }

    // stores the offset from the start position, clamped and with the velocity stopped on each axis that left the bounds
    public final void resolveBoundsDelta() {
        item.scratchVelocity.set(body.position.x - item.startPos.x, body.position.y - item.startPos.y);
        if (isOutOfBoundsX()) {
            body.linearVelocity.x = 0;
            float x = clampX(body.position.x);
            x = x - item.startPos.x;
            item.scratchVelocity.x = x;
        }
        if (isOutOfBoundsY()) {
            body.linearVelocity.y = 0;
            float y = clampY(body.position.y);
            y = y - item.startPos.y;
            item.scratchVelocity.y = y;
        }
    }

    public final void bounceBack() {
        // moves the body position back toward the exceeded bounds
        body.position.x = bounceX(body.position.x);
        body.position.y = bounceY(body.position.y);
    }

    /**
     * Checks if the intial {@link #inputBounds} was supplied by the user.
     *
     * @return {@code true}  if the inital {@link #inputBounds} is specified, {@code false} otherwise.
     */
    public boolean hasBounds() {
        // An empty rectangle counts as no bounds, the same test setBounds uses before accepting a
        // rectangle.
        return (inputBounds != null && !inputBounds.isEmpty());
    }

    /**
     * Checks if the item's location is beyond the {@link #bounds}' bottom bound.
     *
     * @return {@code true} if the body's position is beyond the {@link #bounds}' bottom bound,
     * otherwise {@code false}.
     */
    public boolean isBelowBounds() {
        return (collisionState & 8) != 0;
    }

    /**
     * Checks if the item's location is beyond the the {@link #bounds}' left bound.
     *
     * @return {@code true} if the body's position is beyond the {@link #bounds}' left bound,
     * otherwise {@code false}.
     */
    public boolean isLeftOfBounds() {
        return (collisionState & 1) != 0;
    }

    @Override
    public T setSize(float w, float h) {
        super.setSize(w, h);
        if (boundsAction != null) {
            // The collision body is resized with the body, so it keeps matching the body's size.
            boundsAction.setSize(body.width, body.height);
        }
        return (T) this;
    }

    /**
     * Checks if the item's location is beyond the {@link #bounds}' right bound.
     *
     * @return {@code true} if the body's position is beyond the the {@link #bounds}' right bound,
     * otherwise {@code false}.
     */
    public boolean isRightOfBounds() {
        return (collisionState & 4) != 0;
    }

    /**
     * Checks if the item's location is beyond the {@link #bounds}' top bound.
     *
     * @return {@code true} if the body's position is beyond the {@link #bounds}' top bound,
     * otherwise {@code false}.
     */
    public boolean isAboveBounds() {
        return (collisionState & 2) != 0;
    }

    /**
     * Checks if the body's x position is outside the {@link #bounds}' bounds.
     *
     * @return {@code true}:true if the body's x position is outside the {@link #bounds}' bounds,
     * otherwise {@code false}.
     */
    public boolean isOutOfBoundsX() {
        return (isLeftOfBounds() || isRightOfBounds());
    }

    /**
     * Checks if the body's y position is outside the {@link #bounds}' bounds.
     *
     * @return {@code true}:true if the body's y position is outside the {@link #bounds}' bounds,
     * otherwise {@code false}.
     */
    public boolean isOutOfBoundsY() {
        return (isAboveBounds() || isBelowBounds());
    }

    /**
     * Attaches the collision body (mode 2) or the item's body to the action constraint.
     *
     * @return {@code true}  if the constraint exists and the body was attached,
     * {@code false} otherwise.
     */
    public boolean applyBoundsAction() {
        // The constraint is created lazily; a false return means tryAttach left it null.
        if (world == null)
            tryAttach();
        if (world != null) {
            if (boundsMode == 2) {
                world.setBody(boundsAction);
                world.setOffset(clampedPosition);
            } else {
                world.setBody(body);
            }
            return true;
        }
        return false;
    }

    /**
     * Resets the state of each collision state to their default values.
     */
    public void resetCollisionState() {
        collisionState = 0;
        outOfBoundsX = false;
        outOfBoundsY = false;
    }

    @Override
    public void update() {
        // Each mode corrects the body, then the base update moves the view. Unknown modes fall
        // through to the base update with no correction.
        if (hasBounds()) {
            computeCollisionState(body.position.x, body.position.y);
            switch (boundsMode) {
                case 0:
                    resolveBoundsDelta();
                    break;
                case 1:
                    bounceBack();
                    break;
                case 2:
                    resolveBounds();
                    break;
                default:
                    break;
            }
        }
        super.update();
    }

    public T setBounds(RectF rect, int mode) {
        // A null or empty rectangle is ignored and the mode stays unchanged. Edges are given in
        // pixels and kept in world units, like the body's position they bound.
        if (rect != null && !rect.isEmpty()) {
            if (inputBounds == null)
                inputBounds = new RectF();
            if (bounds == null)
                bounds = new RectF();
            inputBounds.set(MathUtil.pxToDp(rect.left), MathUtil.pxToDp(rect.top), MathUtil.pxToDp(rect.right), MathUtil.pxToDp(rect.bottom));
            boundsMode = mode;
            if (boundsMode == 2 && bodyDef == null) {
                setDefaultSpringProperty();
            }
            if (boundsMode == 2 && clampedPosition == null) {
                clampedPosition = new Vector2D();
            }
        }
        return (T) this;
    }

    public T setBounce(float value) {
        // A negative value is ignored, and a value above 1 is capped at 1.
        if (value >= 0)
            bounce = Math.min(value, 1);
        return (T) this;
    }

    /**
     * Applies the given offset to the body and, when a constraint exists, to the collision body.
     *
     * @param velocity the offset to apply.
     */
    public void applyOffset(Vector2D velocity) {
        applyVelocity(body, velocity);
        // The collision body only follows when a constraint exists, and the constraint target is
        // refreshed to clampedPosition first.
        if (world != null) {
            world.setOffset(clampedPosition);
            applyVelocity(boundsAction, velocity);
        }
    }
}
