/**
 * Wall piece whose four frames all use image 212; the first two frames and the last two swap their
 * x and y offsets.
 */
final class Mirror extends WallPiece
{
	private static final int[] frameIds = { 212, 212, 212, 212 };
	private static final double[] offsetX = { -40, -40, -23, -23 };
	private static final double[] offsetY = { -23, -23, -40, -40 };

	public Mirror(Room g, EntitySpec t)
	{
		super(g, t, offsetX, offsetY, frameIds, AnimatedSprite.frameOrder, AnimatedSprite.pointFrames, GridObject.bigRects);
	}
}
