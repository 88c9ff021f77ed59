final class MappedItem extends Pickup
{
	/**
	 * Indexed by kind - 27, so kinds shown here must lie from 27 up to 26 + spriteIds.length.
	 */
	private static boolean[] visited = new boolean[spriteIds.length];

	public static void resetVisited()
	{
		for (int i = visited.length - 1; i >= 0; i--)
		{
			visited[i] = false;
		}
	}

	public MappedItem(Room owner, EntitySpec type, int[] spriteIds, double[] offsetX, double[] offsetY)
	{
		super(owner, type, spriteIds, offsetX, offsetY);
	}

	public final void draw()
	{
		final int t = this.kind;
		if (!visited[t - 27])
		{
			final int x = (int) (this.x + Room.cameraX);
			final int y = (int) (this.y + Room.cameraY);

			// A kind is marked visited only once it is inside the view, so each kind is added at
			// most once until resetVisited.
			if (x > 0 && x < Room.cellsX && y > 0 && y < Room.cellsY)
			{
				GameObject.house.markRoomSeen(this.world, t);
				visited[t - 27] = true;

				if (t == 28 && phase == 0 && !Actor.tutorialSeen)
				{
					GameObject.house.startGame = this.world;
					GameObject.house.startEntity = this.spec;
				}
			}
		}
		super.draw();
	}
}
