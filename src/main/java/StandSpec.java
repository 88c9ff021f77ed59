final class StandSpec extends EntitySpec
{
	int layer;

	public StandSpec()
	{
		super((byte)39);
		layer = 1;
	}
	/**
	 * Each call builds a new HoldingSprite for the given game.
	 */
	public final AnimatedSprite createActor(Room game)
	{
		return new HoldingSprite(game, this);
	}
}
