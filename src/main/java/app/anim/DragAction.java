package app.anim;

import android.graphics.RectF;

import app.animation.MathUtil;
import app.animation.Vector2D;
import physics.PhysicsBody;
import physics.PhysicsConstraint;

/**
 * Drags the body toward a target through two constraints: the action constraint on the body and a
 * drag constraint on the companion collision body.
 */
public class DragAction extends BoundedMotion<DragAction> {

    public boolean dragging = false;
    public PhysicsConstraint.ConstraintConfig dragConfig;
    public PhysicsConstraint constraint;

    public DragAction() {
        super();
        this.initAnchor();
        this.dragConfig = new PhysicsConstraint.ConstraintConfig();
        // High force limit and damping, so the companion tracks the pointer closely.
        this.dragConfig.maxForce = 2000000;
        this.dragConfig.damping = 100;
        this.setProperties(MotionEngine.POSITION_X, MotionEngine.POSITION_Y);
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean isDone() {
        // The action counts as done once the drag is released, so the engine cancels it on the
        // next step.
        return !dragging;
    }

    @Override
    public void reset() {
    }

    @Override
    public void attachCompanion() {
        super.attachCompanion();
        // The companion is reused when it exists, and the drag config points at it.
        boundsAction = createBodyFor("DragCompanion", boundsAction);
        dragConfig.companion = boundsAction;
    }

    @Override
    public void detach() {
        super.detach();
        if (constraint != null)
            destroyConstraint(constraint);
    }

    @Override
    public boolean begin() {
        applyBoundsAction();
        return super.begin();
    }

    @Override
    public boolean cancel() {
        if (constraint != null)
            constraint.release();
        return super.cancel();
    }

    @Override
    public boolean applyBoundsAction() {
        // besides the action constraint, a drag constraint pulls the collision body toward the drag target
        if (super.applyBoundsAction()) {
            actionConstraint.setTarget(item.scratchVelocity);
            if (constraint == null) {
                constraint = buildConstraint(dragConfig, boundsAction);
            } else {
                constraint.attachBody(boundsAction);
            }
            constraint.setTarget(item.scratchVelocity);
            boundsAction.setActive(true);
            return true;
        }
        return false;
    }

    @Override
    public void setBody(PhysicsBody body) {
        super.setBody(body);
        if (dragConfig != null)
            dragConfig.body = body;
    }

    @Override
    public void applyOffset(Vector2D velocity) {
        applyOffsetTo(body, velocity);
        if (boundsAction != null) {
            applyOffsetTo(boundsAction, velocity);
        }
    }

    public void dragTo(float x, float y, float dx, float dy) {
        // Moves the body by the pointer's offset from its grab point, then clears forces so no
        // momentum is carried from before.
        body.translate(x - dx, y - dy);
        body.force.reset();
        if (boundsAction != null) {
            boundsAction.force.reset();
        }
        item.scratchVelocity.set(MathUtil.round(x), MathUtil.round(y));
        applyOffset(item.scratchVelocity);
        dragging = true;
        begin();
    }

    public final void moveTo(float x, float y) {
        if (actionConstraint != null) {
            item.scratchVelocity.set(MathUtil.round(x), MathUtil.round(y));
            // In bounce mode the target is pulled partway back toward the bounds before it is set
            // on both constraints. Nothing happens when the action constraint is null.
            if (boundsMode == 1) {
                Vector2D position = item.scratchVelocity;
                computeCollisionState(position.a, position.b);
                position.a = bounceX(position.a);
                position.b = bounceY(position.b);
            }
            actionConstraint.setTarget(item.scratchVelocity);
            if (constraint != null) {
                constraint.setTarget(item.scratchVelocity);
            }
        }
    }

    public void releaseDrag(float vx, float vy) {
        // the release velocity keeps its magnitude but takes the direction of the companion's force
        if (boundsAction != null) {
            if (MathUtil.isEqual(boundsAction.force.a, 0)) {
                vx = 0;
            } else {
                float xSign = boundsAction.force.a / Math.abs(boundsAction.force.a);
                vx = xSign * Math.abs(vx);
            }
            if (MathUtil.isEqual(boundsAction.force.b, 0)) {
                vy = 0;
            } else {
                float ySign = boundsAction.force.b / Math.abs(boundsAction.force.b);
                vy = ySign * Math.abs(vy);
            }
        }
        this.item.setStartVelocity(vx, vy);
        dragging = false;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void dragBy(float dx, float dy) {
        // The values are passed as an absolute target, not added to the current position.
        moveTo(dx, dy);
    }

    public DragAction setDragBounds(RectF rect, int mode) {
        // mode 2 is mapped to mode 1 (bounce) for dragging
        if (mode == 2) mode = 1;
        return super.setBounds(rect, mode);
    }
}
