/**
 * Fixed capacity of 100 boxes; add reports false when it is full instead of growing.
 */
final class HitBoxList extends BoundedList {
    BoundingBox[] hitBoxes;

    public HitBoxList() {
        maxSize = 100;
        hitBoxes = new BoundingBox[maxSize];
    }

    public final boolean add(BoundingBox box) {
        if (size < maxSize) {
            hitBoxes[size++] = box;
            return true;
        }
        return false;
    }

    /**
     * True if any stored box contains the point; with no boxes it is false.
     */
    public final boolean containsPoint(double x, double y) {
        for (int i = 0; i < size; i++) {
            if (hitBoxes[i].contains(x, y)) {
                return true;
            }
        }

        return false;
    }
}
