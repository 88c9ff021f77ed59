/**
 * Spawn point that creates a {@link PathActor} carrying a {@link TrackSwitch}.
 */
final class SpawnPoint extends Shot {
    TrackSwitch behavior;

    public SpawnPoint(double spawnX, double spawnY, TrackSwitch behavior) {
        super(spawnX, spawnY);
        this.behavior = behavior;
    }

    public final ActorFactory createActor(Game game) {
        // The actor is given this spawn point and its damage value.
        return new PathActor(game, this, this.damage);
    }
}
