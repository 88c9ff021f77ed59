/**
 * A mutable 2D point. distanceSquared skips the square root: (0,0) to (3,4) gives 25.
 */
class Point extends GameObject {
   double x;
   double y;

   public Point() {
   }

   public Point(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public final double distanceSquared(Point other) {
      double dx = this.x - other.x;
      double dy = this.y - other.y;
      return dx * dx + dy * dy;
   }
}
