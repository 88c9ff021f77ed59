class StaticSprite extends LinkedPiece
{
	protected final void onChildAdded(ActorType next)
	{
	}

	public StaticSprite(Game g, ActorType type, AnchorPoint[] animations)
	{
		// No image or offset tables are passed, and draw below does nothing, so this class never
		// draws itself.
		super(g, type, null, null, null, null, LinkedPiece.layerIds, animations);
		this.updateFrame();
	}

	public final void onStart()
	{
		this.resetFrames();
	}

	public final void onEnd()
	{
		this.game.layers.statics.remove(this);
	}

	public final void draw()
	{
	}
}
