/**
 * Lever whose direction changes drive the door taken from its spawn point: frame 0 closes
 * the door, and any other frame opens it.
 */
final class DoorLever extends Lever {
    private Door handler;

    public DoorLever(Room level, DoorLeverSpec spawnPoint, int direction) {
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
