/**
 * Wall piece built from fixed four-entry tables: one repeated frame id, with x and y offsets that
 * swap between the first and second pair.
 */
final class OffsetSprite extends WallPiece {
    private static final int[] frameIds = {213, 213, 213, 213}; 
    private static final double[] offsetX = {-18.0, -18.0, -13.0, -13.0};
    private static final double[] offsetY = {-13.0, -13.0, -18.0, -18.0};

    public OffsetSprite(Room game, EntitySpec type) {
        super(game, type, offsetX, offsetY, frameIds, frameOrder, pointFrames, hitRects);
    }
}
