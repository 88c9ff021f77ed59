/**
 * Describes a wall piece with four frames that all use sprite 211, each frame with its own offset
 * and hit box. The constructor passes these tables to WallPiece along with the shared frame order
 * and one-frame-per-point sequences.
 */
final class Clock extends WallPiece {
    private static final int[] spriteIds;
    private static final double[] xOffsets;
    private static final double[] yOffsets;
    private static Bounds[] bounds;

    static {
        spriteIds = new int[]{211, 211, 211, 211};
        xOffsets = new double[]{-40.0, -40.0, -36.0, -20.0};
        yOffsets = new double[]{-20.0, -36.0, -40.0, -40.0};
        bounds = new Bounds[]{new Bounds(-40.0D, 0.0D, 32.0D, 40.0D), new Bounds(-40.0D, -40.0D, 32.0D, 40.0D), new Bounds(-40.0D, -40.0D, 40.0D, 32.0D), new Bounds(0.0D, -40.0D, 40.0D, 32.0D)};
    }

    public Clock(Room gameContext, EntitySpec cell) {
        super(gameContext, cell, xOffsets, yOffsets, spriteIds, frameOrder, pointFrames, bounds);
    }
}
