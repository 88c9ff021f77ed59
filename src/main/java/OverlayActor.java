/**
 * The overlay has to be assigned before onStart, onEnd or setVisible is called, because each of
 * them forwards to it without a null check.
 */
abstract class OverlayActor extends LinkedPiece {
    ActorSprite overlay;

    public OverlayActor(Room game, EntitySpec spec, double[] xOffsets, double[] yOffsets, int[] spriteIds, int[] flags, int[][] frameMap, Bounds[] bounds) {
        super(game, spec, xOffsets, yOffsets, spriteIds, flags, frameMap, bounds);
    }

    public void onStart() {
        super.onStart();
        this.overlay.onStart();
    }

    public void onEnd() {
        super.onEnd();
        this.overlay.onEnd();
    }

    public final void setVisible(boolean active) {
        super.setVisible(active);
        this.overlay.setVisible(active);
    }
}
