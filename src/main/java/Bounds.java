final class Bounds extends Point {
    /**
     * An extra reference point kept alongside the inherited x and y.
     */
    double anchorX, anchorY;

    public Bounds(double x, double y, double anchorX, double anchorY) {
        super(x, y);
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
