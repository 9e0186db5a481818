/*
 * A mutable 2D float vector. The arithmetic methods change this instance in place and return it so
 * calls can chain, for example v.add(a).scale(2). None of them allocate a new vector, so a caller
 * must copy through the copy constructor to keep an original.
 */
package app.animation;

public class Vector2D {
   public float x;
   public float y;

   public Vector2D() {
      this(0.0F, 0.0F);
   }

   public Vector2D(float x, float y) {
      this.x = x;
      this.y = y;
   }

   public Vector2D(Vector2D other) {
      this.x = other.x;
      this.y = other.y;
   }

   public final Vector2D add(Vector2D other) {
      // Passing this vector itself as other doubles it, since both reads see the same fields.
      this.x += other.x;
      this.y += other.y;
      return this;
   }

   public final Vector2D assign(Vector2D other) {
      this.x = other.x;
      this.y = other.y;
      return this;
   }

   public final Vector2D negate() {
      this.x = -this.x;
      this.y = -this.y;
      return this;
   }

   public final void reset() {
      this.x = 0.0F;
      this.y = 0.0F;
   }

   public final Vector2D scale(float factor) {
      this.x *= factor;
      this.y *= factor;
      return this;
   }

   public final Vector2D set(float x, float y) {
      this.x = x;
      this.y = y;
      return this;
   }

   public final Vector2D subtract(Vector2D other) {
      this.x -= other.x;
      this.y -= other.y;
      return this;
   }

   @Override
   public final String toString() {
      // Produces "(x,y)" with Java's float formatting, for example "(1.5,-2.0)".
      StringBuilder builder = new StringBuilder();
      builder.append("(");
      builder.append(this.x);
      builder.append(",");
      builder.append(this.y);
      builder.append(")");
      return builder.toString();
   }
}
