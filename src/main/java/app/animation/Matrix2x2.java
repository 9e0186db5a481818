/*
 * A 2x2 matrix stored as two column vectors, xAxis and yAxis. transform writes matrix·input into
 * output, and invert replaces the matrix's own entries with its inverse.
 */
package app.animation;

public class Matrix2x2 {
   public final Vector2D xAxis = new Vector2D();
   public final Vector2D yAxis = new Vector2D();

   public static final void transform(Matrix2x2 matrix, Vector2D input, Vector2D output) {
      // output = xAxis·input.x + yAxis·input.y; for example, columns (2,0) and (0,4) map (1,1) to
      // (2,4).
      float xPart = matrix.xAxis.x * input.x;
      float yAxisX = matrix.yAxis.x;
      float inputY = input.y;
      output.x = xPart + yAxisX * inputY;
      output.y = matrix.xAxis.y * input.x + matrix.yAxis.y * inputY;
   }

   // A singular matrix is left with all entries zero.
   public final Matrix2x2 invert() {
      // All four entries are copied to locals first because the writes below overwrite the fields
      // they are read from.
      float m00 = this.xAxis.x;
      float m01 = this.yAxis.x;
      float m10 = this.xAxis.y;
      float m11 = this.yAxis.y;
      float determinant = m00 * m11 - m01 * m10;
      float inverseDeterminant = determinant;
      if (determinant != 0.0F) {
         inverseDeterminant = 1.0F / determinant;
      }

      Vector2D xAxis = this.xAxis;
      // Example: for a diagonal of 2 and 4, the determinant is 8, so xAxis.x becomes 4/8 = 0.5 and
      // yAxis.y becomes 2/8 = 0.25.
      xAxis.x = m11 * inverseDeterminant;
      Vector2D yAxis = this.yAxis;
      yAxis.x = m01 * -inverseDeterminant;
      xAxis.y = -inverseDeterminant * m10;
      yAxis.y = inverseDeterminant * m00;
      return this;
   }
}
