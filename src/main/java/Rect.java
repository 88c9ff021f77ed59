/**
 * Integer rectangle in canvas pixels: touch areas, clip bounds and text boxes.
 */
final class Rect {
    int left;
    int top;
    int right;
    int bottom;

    public Rect() {
    }

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
