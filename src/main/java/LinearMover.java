class LinearMover extends Controller {
    double startX;
    double startY;
    double deltaX;
    double deltaY;
    double angle;
    double angleStep;
    double distance;

    /**
     * Steps are distance / angleStep, truncated, spread over 90 degrees. For example, a distance
     * of 35 with step 3.5 gives 10 steps of 9 degrees. A distance below angleStep gives 0 steps,
     * and then the step becomes infinite.
     */
    public LinearMover(Message source, Point target, double angleStep) {
        super(source);
        this.startX = source.x;
        this.startY = source.y;
        this.deltaX = target.x - this.startX;
        this.deltaY = target.y - this.startY;
        this.distance = GameView.squareRoot(this.deltaX * this.deltaX + this.deltaY * this.deltaY);
        double stepAngle = (int)(this.distance / angleStep);
        this.angle = 0.0;
        this.angleStep = 90.0 / stepAngle;
    }

    /**
     * Moves along sin(angle), which eases out toward the target. Returns true once 90 degrees is
     * reached.
     */
    public boolean step() {
        double heightValue = GameView.sine(this.angle * 0.017453292519943295);
        this.sprite.setPosition(this.startX + heightValue * this.deltaX, this.startY + heightValue * this.deltaY);
        this.angle += this.angleStep;
        return this.angle >= 90.0;
    }
}
