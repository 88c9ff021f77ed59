/**
 * Sprite whose animation advances on a fixed period after an optional delay, and which stays hidden
 * until the delay ends.
 */
class TimedActor extends AnimatedSprite {
    private int timer;
    private int period;

    public TimedActor(Room level, double x, double y, double[] ax, double[] ay, int[] frames, int[] fx, int[][] grid) {
        super(level, x, y, ax, ay, frames, fx, grid);
        // Without a phase, the timer starts at 0, so the actor is visible at once and first
        // animates on the second update.
        this.period = 2;
    }

    public TimedActor(Room level, double x, double y, double[] ax, double[] ay, int[] frames, int[] fx, int[][] grid, int interval, int phase) {
        super(level, x, y, ax, ay, frames, fx, grid);
        this.period = interval;
        // With phase 2 the timer starts at -2, hiding the actor for the first two updates.
        this.timer = -phase;
    }

    @Override
    public void update() {
        // a negative timer delays the start; afterwards the animation advances every period ticks
        if (this.timer++ > 0 && this.timer % this.period == 0) {
            if (advanceFrame()) {
                onEnd();
            }
        }
    }

    @Override
    public void draw() {
        if (this.timer >= 0) {
            super.draw();
        }
    }
}
