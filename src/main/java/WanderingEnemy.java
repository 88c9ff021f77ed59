/**
 * Drives an enemy that wanders at random until a target comes within a squared distance of 9000,
 * then chases it at one and a half times its own speed. Each update reads the target's offset,
 * runs the state machine, and moves by velX and velY, undoing the step when isBlocked reports a
 * collision. setHeading picks the animation from one of eight 45-degree sectors, and applyVelocity
 * turns the heading into velocities. onStart and onEnd add the enemy to, and remove it from, the
 * grid's movers and sorter together.
 */
final class WanderingEnemy extends Creature {

    private static int[] spriteIds = new int[]{102, 104, 102, 104, 102, 104, 102, 104, 103, 105, 103, 105, 103, 105, 103, 105};
    private static int[] shotOrders = new int[]{5, 2, 0, 0, 4, 1, 1, 3, 5, 2, 0, 0, 4, 1, 1, 3};
    private static int[][] targetIndices = new int[][]{{3}, {2}, {1}, {4}, null, {0}, {5}, {6}, {7}, {3, 11}, {2, 10}, {1, 9}, {4, 12}, null, {0, 8}, {5, 13}, {6, 14}, {7, 15}};
    private static double[] offsetsX = new double[]{-12, -9, -5, -9, -12, -9, -5, -9, -12, -9, -5, -9, -12, -9, -5, -9}, offsetsY = new double[]{-5, -9, -12, -9, -5, -9, -12, -9, -5, -9, -12, -9, -5, -9, -12, -9};
    private static final Bounds smallBox = new Bounds(-9, -5, 18, 10), tallBox = new Bounds(-5, -9, 10, 18), squareBox = new Bounds(-6, -6, 12, 12);
    private static final Bounds[] hitboxes = new Bounds[]{smallBox, squareBox, tallBox, squareBox, smallBox, squareBox, tallBox, squareBox, smallBox, squareBox, tallBox, squareBox, smallBox, squareBox, tallBox, squareBox};
    private static final double[] angleSteps = new double[]{15, -15, 30, -30, 45, -45, 60, -60, 75, -75, 90, -90, 105, -105, 120, -120, 135, -135, 150, -150, 165, -165, 180};

    /**
     * 0 means wandering and 1 means chasing.
     */
    private int state = 0;
    private int waitTicks;
    private double heading;
    private double velX;
    private double velY;
    /**
     * Rolled once per enemy; chasing uses this value times 1.5.
     */
    private double speed = 6.0 + WanderingEnemy.view.nextRandomDouble() * 3.0;

    public WanderingEnemy(Room game) {
        super(game, WanderingEnemy.offsetsX, WanderingEnemy.offsetsY, WanderingEnemy.spriteIds, WanderingEnemy.shotOrders, WanderingEnemy.targetIndices, WanderingEnemy.hitboxes, (byte) 73);
    }

    public final void update() {

        double dx = 0.0;
        double dy = 0.0;
        double distSq = 0.0;
        Pawn target;
        if ((target = this.world.getTarget()) != null) {
            dx = this.x - target.x;
            dy = this.y - target.y;
            distSq = dx * dx + dy * dy;
        }

        switch (this.state) {

            case 0: { // wandering
                // There is no break on this path, so the chase code in case 1 runs in the same
                // tick, with waitTicks already 0.
                if (target != null && distSq < 9000.0) {
                    this.state = 1;
                    this.waitTicks = 0;
                } else {
                    if (this.waitTicks > 0) {
                        --this.waitTicks;
                    } else {
                        this.resetWait();
                        this.setHeading(WanderingEnemy.view.nextRandomDouble() * 360.0);
                        // Moves only when the roll is above 30; otherwise the enemy stands still
                        // until the wait runs out.
                        if (WanderingEnemy.view.nextRandomInt(100) > 30) {
                            this.applyVelocity(this.speed);
                        } else {
                            this.velX = 0.0;
                            this.velY = 0.0;
                        }
                    }

                    double c = this.x;
                    double d_5 = this.y;

                    this.setPosition(this.x + this.velX, this.y + this.velY);
                    // A blocked step restores the old position and clears the wait, so the next
                    // tick picks a new random heading.
                    if (this.isBlocked()) {
                        this.waitTicks = 0;
                        this.setPosition(c, d_5);
                    }
                    break;
                }
            }
            case 1: { // chasing the target

                double d3 = this.speed * 1.5;
                double heading1 = this.heading;

                if (this.waitTicks > 0) {
                    --this.waitTicks;
                } else {
                    this.resetWait();
                    // waitTicks is 0 right after switching states, so the heading is recomputed
                    // from dx and dy at once.
                    this.setHeading(GameView.angleOf(dx, dy));
                    this.applyVelocity(d3);
                }

                double c = this.x;
                double d_5 = this.y;

                // When blocked, try turning further away from the original heading.
                for (int i = 0, len = WanderingEnemy.angleSteps.length; i < len; ++i) {
                    this.setPosition(this.x + this.velX, this.y + this.velY);
                    if (!this.isBlocked()) break;
                    this.setPosition(c, d_5);
                    this.setHeading(heading1 + WanderingEnemy.angleSteps[i]);
                    this.applyVelocity(d3);
                }

                // distSq is 0 when there is no target, so the null check is what ends the chase in
                // that case.
                if (distSq >= 9000.0 || target == null) {
                    this.state = 0;
                }

            }
            default:
                break;
        }

    }

    private void resetWait() {
        // The wait is at least 5 ticks, plus a random amount.
        this.waitTicks = 5 + WanderingEnemy.view.nextRandomInt(15);
    }

    private void setHeading(double direction) {

        this.heading = GameView.normalizeAngle(direction);

        // Adding 22.5 centres each 45-degree sector on a direction. For example, 350 gives 372.5 /
        // 45 = 8.28, and mod 8 that is 0.28, so index 0. A heading of 100 gives 2.72, so index 2.
        this.animation = Pawn.headingDirections[(int) ((this.heading + 22.5) / 45.0 % 8.0)];

    }

    private void applyVelocity(double distance) {

        double rad = this.heading * (Math.PI / 180.0);

        this.velX = GameView.cosine(rad) * distance;
        // Sine is negated, so a heading of 90 degrees moves toward smaller y.
        this.velY = -GameView.sine(rad) * distance;

    }

    public final void onEnd() {
        this.world.grid.movers.markForRemoval(this);
        this.world.grid.sorter.markForRemoval(this);
    }

    public final void onStart() {
        this.world.grid.movers.add(this);
        this.world.grid.sorter.add(this);
    }

    public final boolean place() {
        return this.placeOnFreeCell(House.WALL);
    }

    @Override
    protected final boolean isSolid() {
        return this.isBlocked();
    }

    @Override
    public final boolean onCollide(final CollidableSprite a_message) {
        return false;
    }

}
