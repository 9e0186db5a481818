/*
 * Drives a view by touch through two bodies: the item's body and a companion body made in
 * startBody, which a drag constraint built from dragConfig pulls toward a target point while the
 * base action constraint holds the item. dragTo sets the anchor and the shared target
 * item.scratchVelocity and starts the action, moveTo and dragBy move that target on later events,
 * and releaseDrag hands a velocity to the item and clears dragging so the engine stops the action
 * on its next frame.
 */
package app.anim;

import android.graphics.RectF;

import app.animation.MathUtil;
import app.animation.Vector2D;
import physics.PhysicsBody;
import physics.PhysicsConstraint;

public class DragAction extends BoundedMotion<DragAction> {

    public boolean dragging = false;
    public PhysicsConstraint.ConstraintConfig dragConfig;
    public PhysicsConstraint constraint;

    public DragAction() {
        super();
        this.setDefaultSpringProperty();
        this.dragConfig = new PhysicsConstraint.ConstraintConfig();
        this.dragConfig.maxForce = 2000000;
        this.dragConfig.dampingRatio = 100;
        this.setMotionProperty(MotionEngine.POSITION_X, MotionEngine.POSITION_Y);
    }

    @Override
    public int getType() {
        // Type 3 is what addAction compares, so adding a second DragAction for the same target
        // replaces the first.
        return 3;
    }

    @Override
    public boolean isResting() {
        // Resting as soon as releaseDrag clears the flag, which lets stepActions stop the action.
        return !dragging;
    }

    @Override
    public void resetWorld() {
    }

    @Override
    public void startBody() {
        super.startBody();
        boundsAction = initBody("DragCompanion", boundsAction);
        // The companion becomes the config's fixture reference before applyBoundsAction can build
        // the drag constraint from dragConfig.
        dragConfig.fixtureRef = boundsAction;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (constraint != null)
            removeWorld(constraint);
    }

    @Override
    public boolean start() {
        // super.start() makes the companion (startBody) that the drag constraint acts on.
        boolean started = super.start();
        applyBoundsAction();
        return started;
    }

    @Override
    public boolean stop() {
        // The companion is detached from the drag constraint before the base stop puts it to
        // sleep.
        if (constraint != null)
            constraint.detachBody();
        return super.stop();
    }

    @Override
    public boolean applyBoundsAction() {
        // besides the action constraint, a drag constraint pulls the collision body toward the drag target
        if (super.applyBoundsAction()) {
            // Both constraints target item.scratchVelocity, so callers set that vector to the
            // target point, in dp, before this runs, as dragTo does.
            world.setOffset(item.scratchVelocity);
            if (constraint == null) {
                constraint = createWorldBody(dragConfig, boundsAction);
            } else {
                constraint.setBody(boundsAction);
            }
            constraint.setOffset(item.scratchVelocity);
            boundsAction.setAwake(true);
            return true;
        }
        return false;
    }

    @Override
    public void attachBody(PhysicsBody body) {
        super.attachBody(body);
        if (dragConfig != null)
            dragConfig.bodyRef = body;
    }

    @Override
    public void applyOffset(Vector2D velocity) {
        // Unlike the base version, the action constraint's offset is not changed here; only the
        // two bodies are moved.
        applyVelocity(body, velocity);
        if (boundsAction != null) {
            applyVelocity(boundsAction, velocity);
        }
    }

    public void dragTo(float x, float y, float dx, float dy) {
        body.setLocalAnchor(x - dx, y - dy);
        body.force.reset();
        if (boundsAction != null) {
            boundsAction.force.reset();
        }
        item.scratchVelocity.set(MathUtil.pxToDp(x), MathUtil.pxToDp(y));
        applyOffset(item.scratchVelocity);
        dragging = true;
        // start() re-applies the constraint offsets from item.scratchVelocity, so the target must
        // be set first.
        start();
    }

    public final void moveTo(float x, float y) {
        // Ignored until a constraint exists, which start() tries to make.
        if (world != null) {
            item.scratchVelocity.set(MathUtil.pxToDp(x), MathUtil.pxToDp(y));
            // Example for mode 1 with bounds.right 900 and bounce 0.75: a target x of 1000 becomes
            // 1000 - 100 * 0.75 = 925, so the target resists past the edge instead of stopping at
            // it.
            if (boundsMode == 1) {
                Vector2D position = item.scratchVelocity;
                computeCollisionState(position.x, position.y);
                position.x = bounceX(position.x);
                position.y = bounceY(position.y);
            }
            world.setOffset(item.scratchVelocity);
            if (constraint != null) {
                constraint.setOffset(item.scratchVelocity);
            }
        }
    }

    public void releaseDrag(float vx, float vy) {
        // the release velocity keeps its magnitude but takes the direction of the companion's force
        if (boundsAction != null) {
            if (MathUtil.nearlyEquals(boundsAction.force.x, 0)) {
                vx = 0;
            } else {
                // Example: force.x -3 and vx 500 give xSign -1 and vx -500; with no companion the
                // velocities pass through unchanged.
                float xSign = boundsAction.force.x / Math.abs(boundsAction.force.x);
                vx = xSign * Math.abs(vx);
            }
            if (MathUtil.nearlyEquals(boundsAction.force.y, 0)) {
                vy = 0;
            } else {
                float ySign = boundsAction.force.y / Math.abs(boundsAction.force.y);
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
        // The values go to moveTo unchanged, so they are taken as a target point in pixels, not
        // added to the current one.
        moveTo(dx, dy);
    }

    public DragAction setDragBounds(RectF rect, int mode) {
        // mode 2 is mapped to mode 1 (bounce) for dragging
        if (mode == 2) mode = 1;
        return super.setBounds(rect, mode);
    }
}
