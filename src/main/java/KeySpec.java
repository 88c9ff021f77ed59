/**
 * Spec of kind 27 whose createActor builds a one-frame Pickup of image 248 at offset (-17, -28).
 */
final class KeySpec extends EntitySpec {

	private static int[] spriteIds = {248};
	private static final double[] offsetsX = {-17};
	private static final double[] offsetsY = {-28};
	
	public KeySpec () {
		super((byte) 27);
	}
	
	public final AnimatedSprite createActor (Room owner) {
		return new Pickup(owner, this, spriteIds, offsetsX, offsetsY);
	}

}
