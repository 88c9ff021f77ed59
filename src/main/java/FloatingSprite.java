/**
 * Timed sprite drawn on the grid's top layer from onStart until onEnd marks it for removal. Each
 * update it moves toward lower y by a random 2 to 5 units.
 */
final class FloatingSprite extends TimedActor
{
	private static int[] frameIds = { 145, 145, 146, 147, };
	private static int[] zeros = { 0, 0, 0, 0, };
	private static double[] offsets = { -8, -8, -8, -8, };
	/**
	 * The single animation bounces its frame index from 3 down to 0 and back.
	 */
	private static int[][] frames = { { 3, 2, 1, 0, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3, } };
	private double fallSpeed = -(2 + view.nextRandomDouble() * 3);
	private double baseX = this.x;
	/**
	 * A random starting phase keeps separate sprites swaying out of step.
	 */
	private double swayAngle = view.nextRandomDouble() * Math.PI * 2;

	public FloatingSprite(Room g, double x, double y)
	{
		super(g, x, y, offsets, offsets, frameIds, zeros, frames);
	}

	public final void onStart()
	{
		this.addToTopLayer();
	}

	public final void onEnd()
	{
		this.world.grid.topLayer.markForRemoval(this);
	}

	public final void update()
	{
		this.y += this.fallSpeed;
		// Sways ±10 around baseX. A phase step of 0.25 repeats about every 25 updates (2π / 0.25).
		this.x = this.baseX + GameView.sine(this.swayAngle) * 10;
		this.swayAngle += 0.25;
		super.update();
	}
}
