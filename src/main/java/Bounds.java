final class Bounds extends Point {
    /**
     * The size of the box whose top-left corner lies at the inherited x and y.
     */
    double width, height;

    public Bounds(double x, double y, double width, double height) {
        super(x, y);
        this.width = width;
        this.height = height;
    }
}
