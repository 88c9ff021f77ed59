final class HoldingSprite extends Pickup
{
	private Pickup heldSprite;
	
	private static int[] spriteIds2 = { 264, 265, 266, };
	private static final double[] offsetX = { -25, -25, -25, };
	private static final double[] offsetY = { -23, -23, -23, };
	private static int[] speeds = { 0, 0, 0 };
	private static int[][] frameSequences = { { 0 }, { 1, 2 } };
	private static Bounds[] animations = { defaultBounds, defaultBounds, defaultBounds };

	public HoldingSprite(Room g, StandSpec t)
	{
		super(g, t, spriteIds2, offsetX, offsetY, speeds, frameSequences, animations);

		// The holding state follows the screen type's layer, so a type with layer 1 starts out
		// holding and gets its own held sprite here.
		this.animation = t.holdState;
		if (isHolding())
		{
			this.heldSprite = (Pickup) new EntitySpec((byte) 38).createActor(this.world);
		}
	}

	public final void update()
	{
		super.update();
		if (this.animation == 1)
		{
			// Advancing only on even frame counts runs the holding animation at half speed.
			if ((view.frameCount & 1) == 0)
				this.advanceFrame();
		}
	}

	public final void attach(Pickup held)
	{
		final StandSpec t = (StandSpec) this.spec;
		this.animation = 1;
		// The animation and the spec's layer are always set together, in both attach and detach, so
		// they stay equal.
		t.holdState = 1;
		this.heldSprite = held;
		GameObject.house.standRoom = this.world;
		if (player.world == this.world)
		{
			soundPool.startLoop(0, 0);
			soundPool.play(14);
		}
		vampire.recordStartTime();
	}

	public final Pickup detach()
	{
		GameObject.house.standRoom = null;
		soundPool.stopTrack(0);
		soundPool.play(14);

		final StandSpec t = (StandSpec) this.spec;
		// Animation 0's sequence has one entry while animation 1's has two, so a frame of 1 left from
		// holding would index past it.
		this.frame = 0;
		this.animation = 0;
		t.holdState = 0;
		final Pickup temp = this.heldSprite;
		this.heldSprite = null;
		return temp;
	}

	public final boolean isHolding()
	{
		return this.animation == 1;
	}
}
