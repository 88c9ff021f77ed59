/**
 * Two-state switch on the grid. toggle flips the low bit of frame, stores it in the LeverSpec,
 * calls the subclass's onToggle, refreshes bounds and plays sound 12.
 */
abstract class Lever extends GridObject
{
	private static int[] frameIds = { 201, 201, 201, 201, 202, 202, 202, 202 };
	private static int[] frameSlots = { 0, 3, 5, 6, 0, 3, 5, 6 };
	private static int[][] pairs = { { 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 } };
	private static double[] offsetX = { -18, -18, -26, -16, -18, -18, -34, -2 };
	private static double[] offsetY = { -16, -26, -18, -18, -2, -34, -18, -18 };
	private static Bounds[] frames = { GridObject.rectDown, GridObject.rectUp, GridObject.rectLeft, GridObject.rectRight,
	                                        GridObject.rectDown, GridObject.rectUp, GridObject.rectLeft, GridObject.rectRight };
	LeverSpec spec;

	protected final void attach(EntitySpec type)
	{
		// Throws ClassCastException unless the spec is a LeverSpec.
		this.spec = (LeverSpec) type;
	}

	public Lever(Room g, LeverSpec controller, int frame)
	{
		super(g, controller, offsetX, offsetY, frameIds, frameSlots, pairs, frames);
		// Set after the super call so that updateBounds below uses this frame.
		this.frame = frame;
		this.updateBounds();
	}

	public final void toggle()
	{
		// Flips only the low bit, so frame 2 becomes 3 and 3 becomes 2.
		this.frame ^= 1;
		// The spec is updated before onToggle, so the subclass sees the new value.
		this.spec.frame = this.frame;
		this.onToggle();
		this.updateBounds();
		soundPool.play(12);
	}

	protected abstract void onToggle();
}
