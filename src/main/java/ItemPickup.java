final class ItemPickup extends Creature {
	private int itemId;
	private boolean collected;
	
	public ItemPickup (Game owner, int itemId) {
		super(owner, (byte) 75);
		this.itemId = itemId;
	}
	
	public final void updateMovement() {
		// Once collected, the item toggles visibility every other tick, so it blinks.
		if (collected && (app.tick & 1) == 0) {
			toggleVisible();
		}
		super.updateMovement();
	}
	
	public final boolean step() {
		Track track;
		// Moves along the track named by itemId when one exists; otherwise step returns false.
		if ((track = game.findTrack(itemId)) != null) {
			setPath(track.getStart());
			facing = track.getDirection();
			behavior = 3;
			return true;
		}
		return false;
	}
	
	/**
	 * Only kinds 6 and 7 can pick up the item; the hit never reports as handled.
	 */
	public final boolean onHit(Message other) {
        switch(other.kind) {
        case 6:
        case 7:
            other.pickUp(this);
            collected = true;
            break;
        }
        return false;
    }
}
