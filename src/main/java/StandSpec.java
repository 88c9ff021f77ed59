final class StandSpec extends EntitySpec
{
	int holdState;

	public StandSpec()
	{
		super((byte)39);
		holdState = 1;
	}
	/**
	 * Each call builds a new HoldingSprite for the given game.
	 */
	public final AnimatedSprite createActor(Room game)
	{
		return new HoldingSprite(game, this);
	}
}
