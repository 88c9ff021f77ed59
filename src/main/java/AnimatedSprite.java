class AnimatedSprite extends RoomObject
{
	public static final int[] singleFrame = { 0 };
	public static final int[] zeroPair = { 0, 0 };
	public static final int[] frameOrder = { 0, 3, 5, 6 };
	/**
	 * Starts with the four entries of frameOrder.
	 */
	public static final int[] frameOrderFull = { 0, 3, 5, 6, 2, 1, 7, 4 };
	public static final int[][] oneFrame = { { 0 } };
	public static final int[][] pairFrames = { { 0, 1 } };
	public static final int[][] defaultFlags = { { 0 }, { 1 } };
	public static final int[][] pointFrames = { { 0 }, { 1 }, { 2 }, { 3 } };
	public static final int[][] sequence8 = { { 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 } };
	public static final double[] zeroDoubles = { 0.0, };
	public static final double[] zeroDoublesB = { 0.0, };
	public static final double[] offsetsXs = { 0.0, 0.0, 0.0, 0.0 };
	public static final double[] offsetsYs = { 0.0, 0.0, 0.0, 0.0 };
	boolean visible = true;
	double[] offsetX;
	double[] offsetY;
	byte kind;
	int animation = 0;
	int frame = 0;
	int[][] frameTable;
	int[] spriteIds;
	/**
	 * frameTable holds indexes into spriteIds, transforms and both offset arrays, so all four
	 * must cover its largest value.
	 */
	private int[] transforms;

	public AnimatedSprite(Room g, double x, double y, double[] offsetX, double[] offsetY, int[] spriteIds, int[] transforms, int[][] frameTable)
	{
		super(g, x, y);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.spriteIds = spriteIds;
		this.frameTable = frameTable;
		this.transforms = transforms;
	}

	/**
	 * Only position, animation and frame are copied. The other actor's frameTable must have a row for
	 * that animation at least that long.
	 */
	public final void copyStateFrom(AnimatedSprite o)
	{
		this.copyPosition(o);
		this.animation = o.animation;
		this.frame = o.frame;
	}

	public final void copyPosition(AnimatedSprite o)
	{
		this.x = o.x;
		this.y = o.y;
	}

	public void onStart()
	{
	}

	public void onEnd()
	{
	}

	public void update()
	{
	}

	public void lateUpdate()
	{
	}

	public final void addToBackLayer()
	{
		this.world.grid.backLayer.add(this);
	}

	public final void addToFrontLayer()
	{
		this.world.grid.frontLayer.add(this);
	}

	public final void addToMidLayer()
	{
		this.world.grid.sorter.add(this);
	}

	public final void addToTopLayer()
	{
		this.world.grid.topLayer.add(this);
	}

	/**
	 * Returns true when the sequence wraps. For { 1, 2 }, frame 0 goes to 1 and returns false;
	 * frame 1 goes to 2, wraps to 0 and returns true.
	 */
	public final boolean advanceFrame()
	{
		this.frame++;
		if (this.frame >= this.frameTable[this.animation].length)
		{
			this.frame = 0;
			return true;
		}
		return false;
	}

	public final void randomFrame()
	{
		// Picks a frame in [0, length) of the current animation's sequence.
		this.frame = view.nextRandomInt(this.frameTable[this.animation].length);
	}

	public void draw()
	{
		if (this.visible)
		{
			// The (animation, frame) pair maps to one index shared by the image, offset and region
			// tables.
			final int i = this.frameTable[this.animation][this.frame];
			screen.drawImageScaled(this.spriteIds[i], this.x + this.offsetX[i] + Room.cameraX, this.y + this.offsetY[i] + Room.cameraY, 20, this.transforms[i]);
		}
	}

	public void setVisible(boolean v)
	{
		this.visible = v;
	}
}
