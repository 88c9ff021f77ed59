final class DoorwayEnemy extends WalkingEnemy {
	private int doorRoomIndex;
	private boolean hasHit;
	
	public DoorwayEnemy (Room owner, int itemId) {
		super(owner, (byte) 75);
		this.doorRoomIndex = itemId;
	}
	
	public final void update() {
		// Once collected, the item toggles visibility every other tick, so it blinks.
		if (hasHit && (view.frameCount & 1) == 0) {
			setVisible(!visible);
		}
		super.update();
	}
	
	public final boolean place() {
		Door track;
		// Stands at the end point of the door named by doorRoomIndex, facing into the room, when one
		// exists; otherwise step returns false.
		if ((track = world.doorTo(doorRoomIndex)) != null) {
			moveTo(track.getEndPoint());
			animation = track.flippedDirection();
			frame = 3;
			return true;
		}
		return false;
	}
	
	/**
	 * Only kinds 6 and 7 can pick up the item; the hit never reports as handled.
	 */
	public final boolean onCollide(CollidableSprite other) {
        switch(other.kind) {
        case 6:
        case 7:
            other.onCollide(this);
            hasHit = true;
            break;
        }
        return false;
    }
}
