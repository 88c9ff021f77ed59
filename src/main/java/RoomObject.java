/**
 * A point tied to a room; isInWatchedRoom is true only when a followed object exists and shares
 * this room.
 */
abstract class RoomObject extends Point {
    Room world;
    byte index = -1;

    public RoomObject(Room world, double x, double y) {
        super(x, y);
        this.world = world;
    }

    public final boolean isInWatchedRoom() {
        return Room.followed != null && Room.followed.world == this.world;
    }
}
