final class StateSpec extends EntitySpec
{
	byte frame;

	public StateSpec(double x, double y)
	{
		super((byte) 63, x, y);
	}

	/**
	 * Data of kind 63 builds a StateSprite actor.
	 */
	public final AnimatedSprite createActor(Room g)
	{
		return new StateSprite(g, this);
	}
}
