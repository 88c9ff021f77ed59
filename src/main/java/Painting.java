/**
 * Wall piece with four frames sharing one image, built from the shared frame order, point frames
 * and hitRects.
 */
final class Painting extends WallPiece {
	/**
	 * Each entry evaluates to 214, which is 192 | 22.
	 */
	private static final int[] sizes = new int[] {
		((3<<6) | 22), 
		((3<<6) | 22), 
		((3<<6) | 22), 
		((3<<6) | 22) };
	private static final double[] offsetsX = new double[] { -26.0, -26.0, -56.0, -20.0 } ;
	private static final double[] offsetsY = new double[] { -20.0, -56.0, -26.0, -26.0 } ;
	
	public Painting(Room world,EntitySpec prototype)
	{
		super(world, prototype, offsetsX, offsetsY, sizes, frameOrder, pointFrames, hitRects);
	}
}
