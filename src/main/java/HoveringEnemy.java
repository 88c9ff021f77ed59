/**
 * HoveringEnemy entity with two attached sprite layers that follow its position.
 */
class HoveringEnemy extends Creature {
    private static int[] rowSizes = {216, 216, 216};
    public static final int[] spriteIds = {217, 218, 219};
    private static int[] startFrames = {0, 0, 0};
    public static final int[] frameOffsets = {0, 0, 0};
    public static final int[] stepCounts = {2, 2, 2};
    public static final int[][] laneIndices = {{0, 1, 2}};
    private static double[] bodyOffsetX = {-7, -7, -7};
    private static double[] bodyOffsetY = {-6.5, -7.5, -8.5};
    public static final double[] accelX = {-31, -31, -31};
    public static final double[] speed = {3, 3, 3};
    public static final double[] accelY = {-15, -15, -15};

    /**
     * All three animation rows share this 50x30 body rect, which starts at the feet and reaches
     * 25px to each side.
     */
    private static final Bounds bodyRect = new Bounds(-25, 0, 50, 30);
    /**
     * This 100x100 rect is centred on the origin and is used only for the map check in isSolid.
     */
    private static final Bounds bodyRectLarge = new Bounds(-50, -50, 100, 100);
    private static final Bounds[] bodyRects = {bodyRect, bodyRect, bodyRect};

    private BoundingBox bounds2 = new BoundingBox();
    AnimatedSprite leftWing;
    AnimatedSprite rightWing;
    private OrbitMover hover;

    /**
     * Creates the hero and its left/right sprite layers and blink mover.
     */
    public HoveringEnemy(Room game) {
        // The byte 72 given to Creature matches one of the message kinds onMessage accepts.
        super(game,
              bodyOffsetX, bodyOffsetY,
              rowSizes,
              startFrames, laneIndices,
              bodyRects, (byte) 72);

        this.leftWing = new AnimatedSprite(world,
                0, 0,
                accelX, accelY,
                spriteIds, frameOffsets, laneIndices);
        // The right layer takes speed for its x values and stepCounts for its frame offsets, so it
        // sits on the other side from the left layer, which uses accelX and frameOffsets.
        this.rightWing = new AnimatedSprite(world,
                0, 0,
                speed, accelY,
                spriteIds, stepCounts, laneIndices);

        this.hover = new OrbitMover(this, 4);
    }

    /**
     * Toggles visibility and cascades to child sprite layers
     * so they stay in sync with the hero.
     */
    public final void setVisible(boolean active) {
        // Child layers are toggled after the hero so all three share one visible state; a layer
        // left visible would go on drawing at a stale position.
        super.setVisible(active);
        this.leftWing.setVisible(active);
        this.rightWing.setVisible(active);
    }

    /**
     * Removes the hero from the overlay and the closed list that onStart put it in.
     */
    public final void onEnd() {
        this.world.grid.movers.markForRemoval(this);
        this.world.grid.topLayer.markForRemoval(this);
    }

    /**
     * Registers the hero with the room's overlay and closed list.
     */
    public final void onStart() {
        // The hero goes into the overlay and the closed list, not into the open list that
        // GridObject subclasses use.
        this.world.grid.movers.add(this);
        this.world.grid.topLayer.add(this);
    }

    /**
     * Advances the wing frame, moves the blink mover and updates both
     * child sprite layers at the hero's position.
     */
    public void update() {
        super.advanceFrame();
        this.hover.tick();
        // Both layers copy this hero's state every step, so they track its position with no
        // state of their own.
        this.leftWing.copyStateFrom(this);
        this.rightWing.copyStateFrom(this);
    }

    /**
     * Draws the child sprite layers before the parent draws the hero's body.
     */
    public void draw() {
        // Child layers are drawn before super.draw(), so the body appears over them.
        this.leftWing.draw();
        this.rightWing.draw();
        super.draw();
    }

    /**
     * Recomputes the bounds and the larger 100px surface used for map checks.
     */
    public final void updateBounds() {
        super.updateBounds();
        // bounds2 has to be rebuilt whenever the bounds are, or isSolid would test a stale
        // position.
        this.bounds2.setAround(this, bodyRectLarge);
    }

    /**
     * Places the hero on a free cell of the hero category.
     */
    public boolean place() {
        return this.placeOnFreeCell(House.HERO);
    }

    /**
     * Checks the 100px surface against the map cell grid, then the body against the room's layer,
     * where a touched vampire turns to flee.
     */
    protected final boolean isSolid() {
        return this.world.grid.hitsRect(this.bounds2) || this.world.grid.layer.resolveCollisions(this);
    }

    /**
     * Handles an incoming message: kinds 6 and 7 are handled by the message
     * itself; kinds 72, 73 and 76 are accepted.
     */
    public final boolean onCollide(CollidableSprite message) {
        switch (message.kind) {
            case 6:
            case 7:
                // Kinds 6 and 7 are passed to the message, and false is still returned for them.
                message.onCollide(this);
                break;

            case 72:
            case 73:
            case 76:
                return true;
        }

        return false;
    }
}
