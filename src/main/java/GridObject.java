/**
 * Base class for entities anchored to an 80x80 grid cell.
 *
 * <p>On construction the entity looks up the index of the cell it sits on.
 * Four directional Bounds rects ({@link #rectDown}, {@link #rectUp},
 * {@link #rectLeft}, {@link #rectRight}) are provided for hit tests, and
 * {@link #bigRects} holds larger 80px versions of them.</p>
 */
abstract class GridObject extends AbstractCooldownUnit {
    /** Downward hit-test rect: 50px wide, 40px tall, anchored below origin. */
    protected static final Bounds rectDown = new Bounds(-25, 0, 50, 40);

    /** Upward hit-test rect: offset 40px above origin. */
    protected static final Bounds rectUp = new Bounds(-25, -40, 50, 40);

    /** Leftward hit-test rect: 40px wide, 50px tall, offset left of center. */
    protected static final Bounds rectLeft = new Bounds(-40, -15, 40, 50);

    /** Rightward hit-test rect: offset right of center. */
    protected static final Bounds rectRight = new Bounds(0, -15, 40, 50);

    /** All four directional hit-test rects: down, up, left, right. */
    protected static final Bounds[] hitRects = {rectDown, rectUp, rectLeft, rectRight};

    /** Larger directional rects (80px wide/tall). */
    protected static final Bounds[] bigRects = {
        new Bounds(-40, 0, 80, 40),
        new Bounds(-40, -40, 80, 40),
        new Bounds(-40, -40, 40, 80),
        new Bounds(0, -40, 40, 80)
    };

    public GridObject(Room game,
                      EntitySpec type,
                      double[] speedX,
                      double[] speedY,
                      int[] sizes,
                      int[] startFrames,
                      int[][] laneIndices,
                      Bounds[] anchorFrames) {
        super(game, type, speedX, speedY, sizes, startFrames, laneIndices, anchorFrames);
        // Integer division maps pixels to 80px cells, so x=170 falls in cell column 2.
        this.index = (byte) this.world.findWallSide((int) this.x / 80, (int) this.y / 80);
        // A position with no matching cell falls back to index 0, so index is never -1 after
        // construction.
        if (this.index == -1) {
            this.index = 0;
        }
        // The wall direction (0 top, 1 bottom, 2 right, 3 left) picks the row, so the piece faces
        // the room.
        this.animation = this.index;
    }

    /** Joins the layer, updates collision bounds from the anchor point and joins the open list. */
    public void onStart() {
        super.onStart();
        updateBounds();
        this.world.grid.backLayer.add(this);
    }

    /** Runs the parent onEnd, then leaves the open list. */
    public void onEnd() {
        super.onEnd();
        this.world.grid.backLayer.markForRemoval(this);
    }
}
