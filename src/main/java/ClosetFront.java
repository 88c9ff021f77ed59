final class ClosetFront extends LinkedPiece
{
	private static int[]           animFrames = {206};
	private static int[]           animDelays = {270};
	private static final double[] startOffsetX = {0};
	private static final double[] startOffsetY = {-26};
	private static final double[] jumpHeights = {-42};
	private static final double[] gravities = {-59};
	private static final Bounds[] hitBoxes = {new Bounds(-36.0, -18.0, 72.0, 25.0)};
	Closet closet;
	ClosetSpec      spec;
	private AnimatedSprite overlay;

	/**
	 * Stores the type passed in as this screen's level; the cast fails for any type that is not a
	 * ClosetSpec.
	 */
	protected final void attach(EntitySpec type)
	{
		spec = (ClosetSpec)type;
	}

	public ClosetFront(Room game, ClosetSpec type, Closet profile)
	{
		super(game, type, jumpHeights, gravities, animFrames, singleFrame, oneFrame, hitBoxes);
		kind = 5;
		this.closet = profile;
		// Shifts the start position down by 18 before the overlay is built, so the overlay starts
		// from the shifted position.
		y += 18;
		overlay = new AnimatedSprite(null, x, y, startOffsetX, startOffsetY, animDelays, singleFrame, oneFrame);
		updateBounds();
	}

	/**
	 * Relays messages of type 6, 7 and 78 with argument 4 and ignores all others, but always
	 * reports the collision as handled.
	 */
	public final boolean onCollide(CollidableSprite msg)
	{
		switch (msg.kind)
		{
		case 6:
		case 7:
		case 78:
			notifyAfterContact(msg, 4);
			break;
		}
		return true;
	}

	/**
	 * Returns the centre of the hit box, or null while hidden, so callers must check for it.
	 */
	public final Point getCenter()
	{
		Point task = null;
		if (visible)
			task = hitBox.center();
		return task;
	}

	/**
	 * The overlay is drawn only once the level is built and only while this screen is visible.
	 */
	public final void draw()
	{
		if (visible)
		{
			super.draw();
			if (spec.built)
				overlay.draw();
		}
	}
}
