final class BrickSprite extends ActorType
{
	byte animation;

	public BrickSprite(double x, double y)
	{
		super((byte) 63, x, y);
	}

	/**
	 * Data of kind 63 builds a StateSprite actor.
	 */
	public final ActorFactory createActor(Game g)
	{
		return new StateSprite(g, this);
	}
}
