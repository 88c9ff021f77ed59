/**
 * Actor whose direction changes drive the track switch taken from its spawn point: frame 0 closes
 * the switch, and any other frame opens it.
 */
final class PathActor extends ChildController2 {
    private TrackSwitch handler;

    public PathActor(Game level, SpawnPoint spawnPoint, int direction) {
        super(level, spawnPoint, direction);
        this.handler = spawnPoint.behavior;
    }

    @Override
    protected final void onDirectionChanged() {
        if (this.frame == 0) {
            this.handler.deactivate();
        } else {
            this.handler.activate();
        }
    }
}
