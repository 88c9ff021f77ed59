/**
 * A piece with one frame that draws nothing, joins its room's contact layer on start, is marked
 * for removal on end and ignores attach.
 */
class TouchArea extends LinkedPiece
{
	protected final void attach(EntitySpec next)
	{
	}

	public TouchArea(Room g, EntitySpec type, Bounds[] animations)
	{
		super(g, type, null, null, null, null, AnimatedSprite.oneFrame, animations);
		this.updateBounds();
	}

	public final void onStart()
	{
		this.world.grid.layer.add(this);
	}

	public final void onEnd()
	{
		this.world.grid.layer.markForRemoval(this);
	}

	public final void draw()
	{
	}
}
