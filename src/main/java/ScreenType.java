final class ScreenType extends ActorType
{
	int layer;

	public ScreenType()
	{
		super((byte)39);
		layer = 1;
	}
	/**
	 * Each call builds a new HoldingSprite for the given game.
	 */
	public final ActorFactory createActor(Game game)
	{
		return new HoldingSprite(game, this);
	}
}
