/**
 * Spawn point that creates a {@link DoorLever} carrying a {@link Door}.
 */
final class DoorLeverSpec extends LeverSpec {
    Door door;

    public DoorLeverSpec(double spawnX, double spawnY, Door behavior) {
        super(spawnX, spawnY);
        this.door = behavior;
    }

    public final AnimatedSprite createActor(Room game) {
        // The actor is given this spawn point and its damage value.
        return new DoorLever(game, this, this.frame);
    }
}
