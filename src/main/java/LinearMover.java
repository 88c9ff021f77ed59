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
     * of 35 with step 3.5 gives 10 steps of 9 degrees. A distance below angleStep takes a single
     * step.
     */
    public LinearMover(CollidableSprite source, Point target, double angleStep) {
        super(source);
        this.startX = source.x;
        this.startY = source.y;
        this.deltaX = target.x - this.startX;
        this.deltaY = target.y - this.startY;
        this.distance = GameView.squareRoot(this.deltaX * this.deltaX + this.deltaY * this.deltaY);
        double stepAngle = (int)(this.distance / angleStep);
        if (stepAngle < 1.0) {
            stepAngle = 1.0;
        }
        this.angle = 0.0;
        this.angleStep = 90.0 / stepAngle;
    }

    /**
     * Moves along sin(angle), which eases out toward the target. Returns true once 90 degrees is
     * reached, after the position at 90 degrees (the target) is applied.
     */
    public boolean tick() {
        this.angle += this.angleStep;
        if (this.angle > 90.0) {
            this.angle = 90.0;
        }
        double heightValue = GameView.sine(this.angle * 0.017453292519943295);
        this.owner.setPosition(this.startX + heightValue * this.deltaX, this.startY + heightValue * this.deltaY);
        return this.angle >= 90.0;
    }
}
