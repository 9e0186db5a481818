/*
 * Holds the state of one rectangular body in a 2D simulation: mass derived from its area, damping,
 * velocity, accumulated force, and both its position point and its centre. The world's step reads
 * force and velocity, advances worldCenter and calls syncPosition to derive position back from it.
 * next and prev link the body into the world's list, and fixture points to the constraint that
 * pulls it.
 */
package physics;

import app.animation.MathUtil;
import app.animation.Vector2D;

public class PhysicsBody {

    /** 物体质量 */
    public float mass;
    /** 物体质量倒数 */
    public float invMass;
    /** 阻尼系数 */
    public float linearDamping;
    /** 线速度 */
    public final Vector2D linearVelocity = new Vector2D();
    /** 外加作用力 */
    public final Vector2D force = new Vector2D();
    /** 关联的约束 */
    public PhysicsConstraint fixture;
    /** 宽度 */
    public float width;
    /** 高度 */
    public float height;
    /** 物理世界中所在的位置 */
    public final Vector2D position = new Vector2D();
    /** 局部质心 */
    public final Vector2D localCenter = new Vector2D();
    /** 全局质心 */
    public final Vector2D worldCenter = new Vector2D();
    /** 局部锚点 */
    public final Vector2D localAnchor = new Vector2D();
    /** 物理世界中是否被唤醒 */
    public boolean awake = false;
    /** 标识符 */
    public String tag = "";

    public int type;
    public int property;
    public PhysicsBody next, prev;

    /**
     * Mass and centres are computed from the type, size and location set just before, so the
     * setters and size fields must run first.
     */
    public PhysicsBody(final Vector2D location, final int type, final int propId, final float width, final float height) {
        setType(type);
        setProperty(propId);
        position.assign(location);
        this.width = width;
        this.height = height;
        resetMassData();
        updateCenter();
        next = prev = null;
    }

    /**
     * 根据全局质心同步实际位置
     */
    public final void syncPosition() {
        // Inverse of updateCenter: position is the centre minus the half-size offset, so the point
        // follows after the world moves worldCenter.
        position.set(worldCenter.x - localCenter.x, worldCenter.y - localCenter.y);
    }

    /**
     * 对象受力
     * @param force 力
     */
    public final void applyForce(Vector2D force) {
        // 只有类型为1的物体受力
        if (type != 1) return;
        this.force.x += force.x;
        this.force.y += force.y;
    }

    public final Vector2D getLinearVelocity() {
        return linearVelocity;
    }

    public final Vector2D getLocalAnchor() {
        return localAnchor;
    }

    public final Vector2D getPosition() {
        return position;
    }

    public int getProperty() {
        return property;
    }

    public int getType() {
        return type;
    }

    public final Vector2D getWorldCenter() {
        return worldCenter;
    }

    /**
     * Type 0 gets mass 1 and no damping; any other type gets mass equal to its area (4 by 3 gives
     * 12) and damping from MathUtil.computeDamping of that mass.
     */
    public final void resetMassData() {
        if (type == 0) {
            setMass(1);
            setLinearDamping(0);
        } else {
            setMass(width * height);
            setLinearDamping(MathUtil.computeDamping(mass));
        }
    }

    public void setAwake(boolean awake) {
        this.awake = awake;
    }

    public final void setLinearDamping(float linearDamping) {
        this.linearDamping = linearDamping;
    }

    public final void setLinearVelocity(final Vector2D linearVelocity) {
        // Bodies of type 0 ignore new velocities.
        if (type == 0) return;
        this.linearVelocity.assign(linearVelocity);
    }

    public final void setLocalAnchor(float x, float y) {
        localAnchor.set(MathUtil.pxToDp(x), MathUtil.pxToDp(y));
    }

    public final void setMass(float mass) {
        // Mass is clamped to at least 1, so invMass stays within (0, 1]; a 0.5 by 0.5 body gets
        // mass 1, not 0.25.
        this.mass = mass < 1 ? 1 : mass;
        invMass = 1 / this.mass;
    }

    public final void setTransform(Vector2D center) {
        position.assign(center);
        // worldCenter is rebuilt from the new position plus the existing localCenter, keeping the
        // two in step without touching the size.
        worldCenter.assign(center).add(localCenter);
    }

    public void setProperty(int property) {
        this.property = property;
    }

    /**
     * 设置size
     * @param width 宽度
     * @param height 高度
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        resetMassData();
        // Mass is always recomputed, but the centre offset is recomputed only for property 1; for
        // other properties localCenter keeps the old half-size.
        if (property == 1) {
            updateCenter();
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public final void setType(final int type) {
        this.type = type;
    }

    public final void updateCenter() {
        // localCenter is half the size, so a 10 by 4 body gets (5, 2) and worldCenter lands in the
        // rectangle's middle.
        localCenter.set(width * 0.5f, height * 0.5f);
        worldCenter.assign(position).add(localCenter);
    }

    @Override
    public String toString() {
        return "Body{" +
                " mTag=" + tag +
                ", mType=" + type +
                ", mProperty=" + property +
                ", mLinearVelocity=" + linearVelocity +
                ", mLinearDamping=" + linearDamping +
                ", mPosition=" + position +
                ", mLocalAnchor=" + localAnchor +
                ",mMass =:" + mass +
                "'}" + "@" + this.hashCode();
    }
}
