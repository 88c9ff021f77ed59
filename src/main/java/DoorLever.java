/**
 * Lever whose direction changes drive the door taken from its spawn point: frame 0 closes
 * the door, and any other frame opens it.
 */
final class DoorLever extends Lever {
    private Door door;

    public DoorLever(Room level, DoorLeverSpec spawnPoint, int direction) {
        super(level, spawnPoint, direction);
        this.door = spawnPoint.door;
    }

    @Override
    protected final void onToggle() {
        if (this.frame == 0) {
            this.door.deactivate();
        } else {
            this.door.activate();
        }
    }
}
