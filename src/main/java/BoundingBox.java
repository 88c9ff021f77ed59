/**
 * Axis-aligned rectangle for collision checks and spatial queries,
 * defined by left, top, right and bottom edges.
 */
final class BoundingBox {
    double left;
    double top;
    double right;
    double bottom;

    public BoundingBox() {}

    public BoundingBox(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Positions this rectangle relative to an entity using a Bounds offset.
     * Sets left = x + anchor.x, top = y + anchor.y,
     * right = left + anchor.w, bottom = top + anchor.h.
     */
    public final void setAround(CollidableSprite positioned, Bounds anchor) {
        this.left = positioned.x + anchor.x;
        this.top = positioned.y + anchor.y;
        this.right = this.left + anchor.width;
        this.bottom = this.top + anchor.height;
    }

    /**
     * Containment check: x in [left, right) and y in [top, bottom).
     */
    public final boolean contains(double x, double y) {
        // Edges are half-open, so a point on right or bottom is outside.
        return x >= this.left && x < this.right && y >= this.top && y < this.bottom;
    }

    /**
     * AABB intersection: true if the two rectangles overlap on both axes.
     */
    public final boolean intersects(BoundingBox other) {
        // Strict tests mean boxes that only touch at an edge do not intersect.
        return this.left < other.right
                && this.top < other.bottom
                && this.right > other.left
                && this.bottom > other.top;
    }

    /**
     * Center of the rectangle as midpoint of left/right and top/bottom.
     */
    public final Point center() {
        return new Point(
                (this.left + this.right) / 2.0,
                (this.top + this.bottom) / 2.0);
    }
}
