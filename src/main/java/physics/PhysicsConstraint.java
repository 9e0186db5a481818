/*
 * A spring-like constraint that pulls one body toward a target offset, with stiffness and damping
 * taken from a frequency and a damping ratio. Construction binds it to the config's body and
 * records that body's starting displacement. In each world step, solve runs once to build the
 * coefficients and an offset term, then solveVelocity runs repeatedly to correct the body's
 * velocity.
 */
package physics;

import app.animation.Matrix2x2;
import app.animation.Vector2D;

public class PhysicsConstraint {
    public static PhysicsConstraint create(PhysicsWorld world, ConstraintConfig config) {
        return new PhysicsConstraint(world.getGravity(), config);
    }

    public ConstraintConfig def;
    public final Vector2D gravity; //引力

    public float invMassFixture;
    public PhysicsConstraint nextFixture = null, prevFixture = null;
    public float impulse = 0.0f;
    public float massFactor = 0.0f;
    public final Vector2D anchorOffset = new Vector2D();
    public final Vector2D velocityBias = new Vector2D();
    public final Matrix2x2 solverMatrix = new Matrix2x2();
    public Vector2D gravityScale = null;

    public PhysicsConstraint(Vector2D gravity, ConstraintConfig config) {
        this.gravity = gravity;
        // If the frequency, max force or damping ratio is negative, the constructor returns early,
        // leaving def unset and no body bound.
        if ((config.frequencyHz < 0.0F) || (config.maxForce < 0.0F) || (config.dampingRatio < 0.0F)) {
            return;
        }
        def = config;
        setBody(def.bodyRef);
    }

    public void setBody(PhysicsBody body) {
        if (body == null) {
            return;
        }
        // Clears the previous body's fixture link before the new body is linked.
        detachBody();
        def.bodyRef = body;
        body.fixture = this;
        // gravityScale is taken only on the first bind, as localOffset minus that body's position
        // at that moment; rebinding keeps the old value.
        if (gravityScale == null) {
            gravityScale = new Vector2D();
            gravityScale.assign(def.localOffset).subtract(def.bodyRef.getPosition());
        }
    }

    public void detachBody() {
        if (def.bodyRef != null) {
            def.bodyRef.fixture = null;
            def.bodyRef = null;
        }
    }

    public Vector2D getOffset() {
        return def.localOffset;
    }

    public void solve(PhysicsBody body, float deltaTime) {
        invMassFixture = def.bodyRef.invMass;
        // Angular frequency is 2π times frequencyHz, so the default 6 Hz gives about 37.7 rad/s. k
        // then mixes a damping term (2·m·ratio·ω) and a stiffness term (m·ω²·dt).
        float f = (float)(6.283185307179586D * def.frequencyHz);
        float k = 2.0F * def.bodyRef.mass * def.dampingRatio * f + def.bodyRef.mass * f * f * deltaTime;
        float denominator = k * deltaTime;
        // massFactor falls back to 0 when k·dt is 0, for example with a zero deltaTime, which also
        // makes impulse 0.
        massFactor = denominator != 0.0F ? 1.0F / denominator : 0.0F;
        impulse = (deltaTime * (def.bodyRef.mass * f * f) * massFactor);
        solverMatrix.xAxis.x = (invMassFixture + massFactor);
        solverMatrix.yAxis.y = (invMassFixture + massFactor);
        solverMatrix.invert();
        anchorOffset.assign(body.worldCenter).subtract(gravityScale).subtract(def.localOffset).scale(impulse);
        Vector2D velocity = body.linearVelocity;
        velocity.x += invMassFixture * velocityBias.x;
        velocity.y += invMassFixture * velocityBias.y;
    }

    public void setDampingRatio(float ratio) {
        def.dampingRatio = ratio;
    }

    public void setFrequency(float frequencyHz) {
        def.frequencyHz = frequencyHz;
    }

    public void setOffset(Vector2D offset) {
        def.localOffset.assign(offset);
    }

    public void solveVelocity(PhysicsBody body) {
        // velocityBias accumulates across the passes of one step: each pass computes a correction
        // from it, the offset term and the current velocity, then adds that correction to both the
        // bias and the body's velocity.
        gravity.assign(velocityBias);
        gravity.scale(massFactor).add(anchorOffset).add(body.linearVelocity).negate();
        Matrix2x2.transform(solverMatrix, gravity, gravity);
        velocityBias.add(gravity);

        body.linearVelocity.add(gravity.scale(invMassFixture));
    }

    public static final class ConstraintConfig {
        /** 关联的物体 */
        public PhysicsBody bodyRef;
        public final Vector2D localOffset = new Vector2D();

        public PhysicsBody fixtureRef;

        public float dampingRatio = 0.8f;
        public float frequencyHz = 6.0f;
        public float maxForce = Float.MAX_VALUE;
    }
}
