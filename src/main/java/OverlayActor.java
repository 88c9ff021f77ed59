/**
 * The overlay has to be assigned before refresh, tick or setActive is called, because each of them
 * forwards to it without a null check.
 */
abstract class OverlayActor extends AnimatedActor {
    Overlay overlay;

    public OverlayActor(GameContext game, EntitySpec spec, double[] xOffsets, double[] yOffsets, int[] spriteIds, int[] flags, int[][] frameMap, Bounds[] bounds) {
        super(game, spec, xOffsets, yOffsets, spriteIds, flags, frameMap, bounds);
    }

    public void refresh() {
        super.refresh();
        this.overlay.refresh();
    }

    public final void tick() {
        super.tick();
        this.overlay.tick();
    }

    public final void setActive(boolean active) {
        super.setActive(active);
        this.overlay.setActive(active);
    }
}
