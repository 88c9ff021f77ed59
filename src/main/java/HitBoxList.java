/**
 * Fixed list of up to 100 bounding boxes: add refuses and returns false once full, and
 * containsPoint reports whether any stored box contains the point.
 */
final class HitBoxList extends BoundedList {
    BoundingBox[] hitBoxes;

    public HitBoxList() {
        capacity = 100;
        hitBoxes = new BoundingBox[capacity];
    }

    public final boolean add(BoundingBox box) {
        if (count < capacity) {
            hitBoxes[count++] = box;
            return true;
        }
        return false;
    }

    public final boolean containsPoint(double x, double y) {
        for (int i = 0; i < count; i++) {
            if (hitBoxes[i].contains(x, y)) {
                return true;
            }
        }

        return false;
    }
}
