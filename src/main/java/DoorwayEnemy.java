final class DoorwayEnemy extends WalkingEnemy {
	private int itemId;
	private boolean collected;
	
	public DoorwayEnemy (Room owner, int itemId) {
		super(owner, (byte) 75);
		this.itemId = itemId;
	}
	
	public final void update() {
		// Once collected, the item toggles visibility every other tick, so it blinks.
		if (collected && (view.frameCount & 1) == 0) {
			setVisible(!visible);
		}
		super.update();
	}
	
	public final boolean step() {
		Door track;
		// Stands at the end point of the door named by itemId, facing into the room, when one
		// exists; otherwise step returns false.
		if ((track = world.getTrack(itemId)) != null) {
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
            collected = true;
            break;
        }
        return false;
    }
}
