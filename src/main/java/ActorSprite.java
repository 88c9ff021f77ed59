final class ActorSprite extends ActorFactory {
    /**
     * Uses the default offset, size and path tables and keeps the inherited width.
     */
    public static ActorSprite createDefault(Game game, double x, double y, int[] pieceSet) {
        double[] offX = ActorSprite.defaultOffsetsX;
        double[] offY = ActorSprite.defaultOffsetsY;

        return new ActorSprite(game, x, y, offX, offY, pieceSet, ActorFactory.defaultSizes, ActorFactory.defaultPaths);
    }

    /**
     * Same as createDefault but with the wide tables and an explicit width.
     */
    public static ActorSprite createWithWidth(Game game, double x, double y, int[] pieceSet, int width) {
        double[] offX = ActorSprite.wideOffsetsX;
        double[] offY = ActorSprite.wideOffsetsY;

        ActorSprite instance = new ActorSprite(game, x, y, offX, offY, pieceSet, ActorFactory.wideSizes, ActorFactory.widePaths);
        instance.width = width;
        return instance;
    }

    public ActorSprite(Game game, double x, double y, double[] offX, double[] offY,
                       int[] pieceSet, int[] sizes, int[][] paths) {
        super(game, x, y, offX, offY, pieceSet, sizes, paths);
    }

    /**
     * Bounds are refreshed after the base update so they follow the new position.
     */
    public final void update() {
        super.update();
        refreshBounds();
    }

    /**
     * A click removes this sprite from the playfield.
     */
    public final void notifyClicked() {
        game.scene.playfield.remove(this);
    }
}
