final class CustomActorType extends ActorType {
    boolean flagged = false;
    byte variant;

    /**
     * Always of kind 69, and it always creates a SwitchSprite.
     */
    public CustomActorType(double x, double y, byte variant) {
        super((byte) 69, x, y);
        this.variant = variant;
    }

    public final ActorFactory createActor(Game game) {
        return new SwitchSprite(game, this);
    }
}
