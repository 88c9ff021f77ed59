final class ArcMover extends LinearMover {
    /**
     * Arc height starts at 60% of the flight distance and is clamped to 20..100 in the
     * constructor.
     */
    private double swing = this.distance * 0.6;
    private double phase;
    private double phaseStep;

    public ArcMover(CollidableSprite source, Point target) {
        super(source, target, 3.5);
        this.swing = this.swing > 100.0 ? 100.0 : this.swing;
        this.swing = this.swing < 20.0 ? 20.0 : this.swing;
        this.phaseStep = this.angleStep * 4.0;
    }

    /**
     * Every half-wave of the phase makes the bounce faster (x1.6) and lower (x0.4). Returns true
     * once the angle reaches 90 degrees, with the sprite landed on the target.
     */
    public final boolean tick() {
        this.phase += this.phaseStep;
        if (this.phase > 180.0) {
            this.phase -= 180.0;
            this.phaseStep *= 1.6;
            this.swing *= 0.4;
        }
        this.angle += this.angleStep;
        if (this.angle >= 90.0) {
            this.owner.setPosition(this.startX + this.deltaX, this.startY + this.deltaY);
            return true;
        }
        double heightValue = GameView.sine(this.angle * 0.017453292519943295);
        this.owner.setPosition(this.startX + heightValue * this.deltaX, this.startY + heightValue * this.deltaY - GameView.sine(this.phase * 0.017453292519943295) * this.swing);
        return false;
    }
}
