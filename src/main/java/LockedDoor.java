/**
 * Draws image 203 as a one-frame wall piece with a 76 by 40 hit box, and keeps it in both the
 * room's layer and top layer between onStart and onEnd.
 */
final class LockedDoor extends WallPiece {
    static int scrollOffset;
    private static final int[] spriteIds = {203};
    private static final double[] frameSteps = {-25.0};
    private static final double[] offsetsX = {-85.0};
    private static Bounds[] hitBoxes = {new Bounds(0.0D, 0.0D, 76.0D, 40.0D)};

    public LockedDoor(Room game, EntitySpec type) {
        super(game, type, frameSteps, offsetsX, spriteIds, singleFrame, oneFrame, hitBoxes);
    }

    public final void onStart() {
        this.world.grid.layer.add(this);
        this.world.grid.topLayer.add(this);
    }

    public final void onEnd() {
        // Leaves both lists that onStart joined.
        this.world.grid.layer.markForRemoval(this);
        this.world.grid.topLayer.markForRemoval(this);
    }

    // Draws without clipping, then restores the previous clip
    public final void draw() {
        // The clip is saved first because resetClip drops it, and setClipBounds restores it so
        // later drawing stays clipped.
        Rect oldClip = screen.getClipBounds();
        screen.resetClip();
        super.draw();
        screen.setClipBounds(oldClip);
    }
}
