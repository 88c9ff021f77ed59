/**
 * Grid object with companion bodies: a Bird nudged ten units in its direction, an animated body,
 * and, in levels after the first, a second animated body. loadTables picks offsets per level and
 * sets the shared dualMode flag, so it must run before construction. While active, update animates
 * the bodies, and activate, onStart and onEnd add them to or remove them from the room's closed
 * list.
 */
final class KeyMachine extends GridObject {
    private static int[] frameIds = new int[]{241, 241, 241, 241};
    /**
     * Each of the four directions repeats the same four frame codes, and each frameGrid row maps
     * one direction to its four frame indices.
     */
    private static int[] frameCodes = new int[]{193, 194, 195, 196, 193, 194, 195, 196,
            193, 194, 195, 196, 193, 194, 195, 196};
    private static int[] frameGroups = new int[]{0, 0, 0, 0, 3, 3, 3, 3, 5, 5, 5, 5, 6, 6, 6, 6};
    private static int[][] frameGrid = new int[][]{{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};
    private static double[] offsetsA;
    private static double[] offsetsB;
    private static double[] offsetsC;
    private static double[] offsetsD;
    private static final double[] leftOffsets = new double[]{-7.0d, -9.0d, -30.0d, -2.0d};
    private static final double[] leftOffsetsB = new double[]{-2.0d, -30.0d, -7.0d, -9.0d};
    private static final double[] rightOffsets = new double[]{-13.0d, -15.0d, -22.0d, 0.0d};
    private static final double[] rightOffsetsB = new double[]{0.0d, -22.0d, -13.0d, -15.0d};
    private static final double[] upOffsets = new double[]{-4.0d, -4.0d, -4.0d, -4.0d, -6.0d, -6.0d, -6.0d, -6.0d, -2.0d, -2.0d, -2.0d, -2.0d, -25.0d, -25.0d, -25.0d, -25.0d};
    private static final double[] upOffsetsB = new double[]{-25.0d, -25.0d, -25.0d, -25.0d, -2.0d, -2.0d, -2.0d, -2.0d, -4.0d, -4.0d, -4.0d, -4.0d, -6.0d, -6.0d, -6.0d, -6.0d};
    private static final double[] downOffsets = new double[]{-12.0d, -12.0d, -12.0d, -12.0d, -13.0d, -13.0d, -13.0d, -13.0d, -2.0d, -2.0d, -2.0d, -2.0d, -25.0d, -25.0d, -25.0d, -25.0d};
    private static final double[] downOffsetsB = new double[]{-25.0d, -25.0d, -25.0d, -25.0d, -2.0d, -2.0d, -2.0d, -2.0d, -12.0d, -12.0d, -12.0d, -12.0d, -13.0d, -13.0d, -13.0d, -13.0d};
    private static final double[] altOffsets = new double[]{3.0d, 3.0d, 3.0d, 3.0d, 2.0d, 2.0d, 2.0d, 2.0d, -2.0d, -2.0d, -2.0d, -2.0d, -25.0d, -25.0d, -25.0d, -25.0d};
    private static final double[] altOffsetsB = new double[]{-25.0d, -25.0d, -25.0d, -25.0d, -2.0d, -2.0d, -2.0d, -2.0d, 3.0d, 3.0d, 3.0d, 3.0d, 2.0d, 2.0d, 2.0d, 2.0d};
    private static final double[] spreadX = new double[]{0.0d, 0.0d, 10.0d, -10.0d};
    private static final double[] spreadY = new double[]{-10.0d, 10.0d, 0.0d, 0.0d};
    private Bird bodyA;
    private AnimatedSprite bodyB;
    private AnimatedSprite bodyC;
    boolean active;
    /**
     * Static, so every instance follows the last loadTables call. bodyC exists only if the flag
     * was true at construction, and later add, remove and animate calls rely on it being unchanged
     * since.
     */
    private static boolean dualMode;

    public static void loadTables() {
        // Level 0 uses the left and up tables. Any later level uses the right and down tables and
        // adds the extra body.
        dualMode = Controls.levelIndex > 0;
        if (dualMode) {
            offsetsA = rightOffsets;
            offsetsB = rightOffsetsB;
            offsetsC = downOffsets;
            offsetsD = downOffsetsB;
            return;
        }
        offsetsA = leftOffsets;
        offsetsB = leftOffsetsB;
        offsetsC = upOffsets;
        offsetsD = upOffsetsB;
    }

    @Override
    protected final void attach(EntitySpec currentSlot) {
    }

    public KeyMachine(Room level, EntitySpec origin, byte throttle, boolean active) {
        super(level, origin, offsetsA, offsetsB, frameIds, frameOrder, pointFrames, hitRects);
        // spreadX and spreadY move the bird ten units: direction 0 gives (0,-10), 1 gives (0,10),
        // 2 gives (10,0) and 3 gives (-10,0).
        this.bodyA = new Bird(level, this.x + spreadX[throttle], this.y + spreadY[throttle]);
        this.bodyB = new AnimatedSprite(level, this.x, this.y, offsetsC, offsetsD, frameCodes, frameGroups, frameGrid);
        this.animation = throttle;
        this.bodyB.animation = throttle;
        // The direction is assigned before randomFrame, so the random pick uses its row.
        this.bodyB.randomFrame();
        if (dualMode) {
            // The second body differs from the first only in its offset tables.
            this.bodyC = new AnimatedSprite(level, this.x, this.y, altOffsets, altOffsetsB, frameCodes, frameGroups, frameGrid);
            this.bodyC.animation = throttle;
            this.bodyC.randomFrame();
        }
        this.active = active;
        updateBounds();
    }

    @Override
    public final void update() {
        if (this.active) {
            // the extra bodies animate on every second frame only
            if (view.frameCount % 2 == 0) {
                this.bodyB.advanceFrame();
                if (dualMode) {
                    this.bodyC.advanceFrame();
                }
            }
            // The bird updates on every frame, unlike the other bodies.
            this.bodyA.update();
        }
    }

    public final void activate() {
        // Toggles the machine: switching it off takes the bodies out of the closed list.
        this.active = !this.active;
        if (!this.active) {
            removeBodies();
            return;
        }
        // Marks the level changed and puts the bodies into the closed list.
        this.world.changed = true;
        addBodies();
    }

    @Override
    public final void onStart() {
        // onStart re-adds the bodies of an active object and onEnd removes them, so the bodies
        // sit in the closed list only between those calls.
        super.onStart();
        if (this.active) {
            addBodies();
        }
    }

    @Override
    public final void onEnd() {
        super.onEnd();
        if (this.active) {
            removeBodies();
        }
    }

    private void addBodies() {
        // bodyA and bodyB are always added; bodyC is added only in dual mode, matching
        // construction.
        this.world.grid.topLayer.add(this.bodyA);
        this.world.grid.topLayer.add(this.bodyB);
        if (dualMode) {
            this.world.grid.topLayer.add(this.bodyC);
        }
    }

    private void removeBodies() {
        this.world.grid.topLayer.markForRemoval(this.bodyA);
        this.world.grid.topLayer.markForRemoval(this.bodyB);
        if (dualMode) {
            this.world.grid.topLayer.markForRemoval(this.bodyC);
        }
    }
}
