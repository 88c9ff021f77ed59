final class SwitchSpec extends EntitySpec {
    boolean used = false;
    byte variant;

    /**
     * Always of kind 69, and it always creates a SwitchSprite.
     */
    public SwitchSpec(double x, double y, byte variant) {
        super((byte) 69, x, y);
        this.variant = variant;
    }

    public final AnimatedSprite createActor(Room game) {
        return new SwitchSprite(game, this);
    }
}
