/**
 * Collision area tied to a door: its boxes are chosen by the door's state and direction, and
 * contact with a sprite of kind 6 or 7 is passed to notifyAfterContact with code 8.
 */
final class DoorTouchArea extends TouchArea
{
	private static final Bounds[][] rightFrames = {
			{
					new Bounds(60, 0, 40, 80), },
			{
					new Bounds(60, 0, 40, 80), },
			{
					new Bounds(0, 60, 80, 40), },
			{
					new Bounds(0, 60, 80, 40), }, };
	private static final Bounds[][] leftFrames = {
			{
					new Bounds(20, 0, 40, 80), },
			{
					new Bounds(20, 0, 40, 80), },
			{
					new Bounds(0, 20, 80, 40), },
			{
					new Bounds(0, 20, 80, 40), }, };
	/**
	 * Indexed [state][direction]: seven states, four directions; directions 0 and 1 give a 40 by
	 * 80 box, 2 and 3 an 80 by 40 box.
	 */
	private static final Bounds[][][] framesByDirection = { rightFrames, leftFrames, rightFrames, rightFrames, rightFrames, leftFrames, leftFrames, };
	Door door;

	public DoorTouchArea(Room g, EntitySpec type, Door owner)
	{
		super(g, type, framesByDirection[owner.state][owner.direction]);
		this.door = owner;
	}

	public final boolean onCollide(CollidableSprite msg)
	{
		switch (msg.kind)
		{
			case 6:
			case 7:
				notifyAfterContact(msg, 8);
				break;
		}
		return false;
	}
}
