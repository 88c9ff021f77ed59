final class TitleScreenWidget extends AttachablePiece {
    static int scrollOffset;
    private static final int[] spriteIds = {203};
    private static final double[] frameSteps = {-25.0};
    private static final double[] offsetsX = {-85.0};
    private static AnchorPoint[] hitBoxes = {new AnchorPoint(0.0D, 0.0D, 76.0D, 40.0D)};

    public TitleScreenWidget(Game game, ActorType type) {
        super(game, type, frameSteps, offsetsX, spriteIds, spriteSets, frameCounts, hitBoxes);
    }

    public final void refresh() {
        this.updateSprites();
        this.layoutSprites();
    }

    public final void tick() {
        // Removes itself from both lists on its first tick, so it is drawn for only a short time.
        this.game.layers.spriteList.markForRemoval(this);
        this.game.layers.effectList.markForRemoval(this);
    }

    // Draws without clipping, then restores the previous clip
    public final void paint() {
        Rect oldClip = DrawUtil.getClipBounds();
        DrawUtil.resetClip();
        super.paint();
        DrawUtil.setClipBounds(oldClip);
    }
}
