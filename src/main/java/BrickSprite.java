final class BrickSprite extends ActorType
{
	byte kind;

	public BrickSprite(double x, double y)
	{
		super((byte) 63, x, y);
	}

	/**
	 * Data of type 63 builds a Hunter actor.
	 */
	public final ActorFactory createActor(Game g)
	{
		return new Hunter(g, this);
	}
}
