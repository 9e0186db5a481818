/*
 * Keeps bodies and constraints in two doubly linked lists whose head fields point at the newest
 * entry and are walked backwards through prev. step visits each awake body whose type is not 0 and
 * integrates it in order: force into velocity, damping, the attached constraint, then position.
 */
package physics;

import app.animation.MotionLog;
import app.animation.Vector2D;

/**
 * 管理所有物体和物理效果的对象
 */
public class PhysicsWorld {

    public final Vector2D gravity;
    public PhysicsBody bodyHead;
    public PhysicsConstraint fixtureHead;
    public int bodyCount, fixtureCount;

    public int stepCount = 0;

    /**
     * 创建新的物理世界，并设置重力参数
     * @param gravity 为物理场仿真设置的重力
     */
    public PhysicsWorld(final Vector2D gravity) {
        this.gravity = gravity;
        bodyHead = null;
        fixtureHead = null;
        bodyCount = 0;
        fixtureCount = 0;
    }

    public PhysicsWorld() {
        this(new Vector2D());
    }

    /** 创建新的物体 */
    public PhysicsBody createBody(Vector2D location, int type, int propId, float width, float height, String tag) {
        PhysicsBody body = new PhysicsBody(location, type, propId, width, height);
        body.setTag(tag);
        body.next = null;
        // A new body is linked after the current head and then becomes the head, so bodyHead is
        // the newest and prev leads toward older bodies.
        body.prev = bodyHead;

        // 新的添加到尾部
        if (bodyHead != null) {
            bodyHead.next = body;
        }
        bodyHead = body;
        bodyCount += 1;
        if (MotionLog.isDebugEnabled()) {
            logBodies();
        }
        return body;
    }

    public PhysicsConstraint createFixture(PhysicsConstraint.ConstraintConfig fixtureDef) {
        PhysicsConstraint fixture = PhysicsConstraint.create(this, fixtureDef);
        if (fixture == null) {
            return null;
        }
        fixture.nextFixture = null;

        // Fixtures are linked the same way as bodies: fixtureHead is the newest and prevFixture
        // leads to older ones.
        fixture.prevFixture = fixtureHead;
        if (fixtureHead != null) {
            fixtureHead.nextFixture = fixture;
        }
        fixtureHead = fixture;
        ++fixtureCount;

        return fixture;
    }

    public void destroyBody(PhysicsBody body)
    {
        if (bodyCount <= 0) {
            return;
        }
        if (body == null) {
            return;
        }
        if (body.next != null) {
            body.next.prev = body.prev;
        }
        if (body.prev != null) {
            body.prev.next = body.next;
        }
        // Removing the newest body moves the head back to the previous one; the removed body's own
        // next and prev fields are left as they were.
        if (body == bodyHead) {
            bodyHead = body.prev;
        }
        bodyCount -= 1;
    }

    public void destroyFixture(PhysicsConstraint fixture)
    {
        if (fixtureCount <= 0) {
            return;
        }
        if (fixture == null) {
            return;
        }
        if (fixture.nextFixture != null) {
            fixture.nextFixture.prevFixture = fixture.prevFixture;
        }
        if (fixture.prevFixture != null) {
            fixture.prevFixture.nextFixture = fixture.nextFixture;
        }
        if (fixture == fixtureHead) {
            fixtureHead = fixture.prevFixture;
        }
        // Also clears the link between the fixture and its body, so that body is no longer solved
        // against it.
        fixture.detachBody();
        fixtureCount -= 1;
    }

    public void logBodies()
    {
        PhysicsBody body = bodyHead;
        while (body != null)
        {
            MotionLog.logDebug("world has body: " + body);
            body = body.prev;
        }
    }

    public Vector2D getGravity() {
        return gravity;
    }

    /**
     * 根据步长进行物理仿真，修改物体位置
     * @param deltaTime 步长
     */
    public void step(float deltaTime) {
        PhysicsBody body = bodyHead;
        while (body != null) {
            if ((body.awake) && (body.getType() != 0)) {
                solveBody(body, deltaTime);
            }
            body = body.prev;
        }
    }

    public void solveBody(PhysicsBody body, float deltaTime) {
        // Velocity gains force·invMass·dt and is then divided by (1 + damping·dt); with damping 2
        // and dt 0.5, the velocity is halved.
        body.linearVelocity.add(body.force.scale(body.invMass).scale(deltaTime));
        body.linearVelocity.scale(1.0F / (1.0F + body.linearDamping * deltaTime));
        if (body.fixture != null) {
            body.fixture.solve(body, deltaTime);
            // One solve is followed by four velocity passes; stepCount is a world field, so it
            // reads 4 after any body with a fixture has been stepped.
            for (stepCount = 0; stepCount < 4; stepCount += 1) {
                body.fixture.solveVelocity(body);
            }
        }
        // Position advances through worldCenter, and syncPosition then derives the position point
        // from it. Force is cleared so applyForce calls affect only the next step.
        body.worldCenter.x += deltaTime * body.linearVelocity.x;
        body.worldCenter.y += deltaTime * body.linearVelocity.y;
        body.syncPosition();
        body.force.reset();
    }
}
