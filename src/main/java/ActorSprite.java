final class ActorSprite extends AnimatedSprite {
    /**
     * Uses the single-frame offset, region and frame tables and keeps the inherited animation.
     */
    public static ActorSprite createDefault(Room game, double x, double y, int[] pieceSet) {
        return new ActorSprite(game, x, y, ActorSprite.zeroDoubles, ActorSprite.zeroDoublesB, pieceSet, AnimatedSprite.singleFrame, AnimatedSprite.oneFrame);
    }

    /**
     * Same as createDefault but with the four-orientation tables and an explicit animation.
     */
    public static ActorSprite createWithWidth(Room game, double x, double y, int[] pieceSet, int width) {
        ActorSprite instance = new ActorSprite(game, x, y, ActorSprite.offsetsXs, ActorSprite.offsetsYs, pieceSet, AnimatedSprite.frameOrder, AnimatedSprite.pointFrames);
        instance.animation = width;
        return instance;
    }

    public ActorSprite(Room game, double x, double y, double[] offX, double[] offY,
                       int[] pieceSet, int[] sizes, int[][] paths) {
        super(game, x, y, offX, offY, pieceSet, sizes, paths);
    }

    /**
     * The frame advances after the base update, so the sequence cycles.
     */
    public final void update() {
        super.update();
        advanceFrame();
    }

    /**
     * Joins the front list, drawn above the depth sorter.
     */
    public final void onStart() {
        addToFrontLayer();
    }

    /**
     * Removes this sprite from the front list.
     */
    public final void onEnd() {
        world.grid.frontLayer.markForRemoval(this);
    }
}
