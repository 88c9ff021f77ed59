final class ActorVariantWithPattern extends Sprite
{
	/**
	 * Indexed by type - 27, so types shown here must lie from 27 up to 26 + variantTable.length.
	 */
	private static boolean[] visited = new boolean[variantTable.length];

	public static void resetVisited()
	{
		for (int i = visited.length - 1; i >= 0; i--)
		{
			visited[i] = false;
		}
	}

	public ActorVariantWithPattern(Game owner, ActorType type, int[] spriteIds, double[] offsetX, double[] offsetY)
	{
		super(owner, type, spriteIds, offsetX, offsetY);
	}

	public final void draw()
	{
		final int t = this.type;
		if (!visited[t - 27])
		{
			final int x = (int) (this.x + Game.cameraX);
			final int y = (int) (this.y + Game.cameraY);

			// A type is marked visited only once it is inside the map, so each type is added at
			// most once until resetVisited.
			if (x > 0 && x < Game.mapWidth && y > 0 && y < Game.mapHeight)
			{
				world.addTile(this.game, t);
				visited[t - 27] = true;

				if (t == 28 && phase == 0 && !Actor.nearX)
				{
					world.startGame = this.game;
					world.startEntity = this.entity;
				}
			}
		}
		super.draw();
	}
}
