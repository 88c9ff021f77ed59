/**
 * Spawner type 27 with a single spawn id and its launch speed.
 */
final class KeySpec extends EntitySpec {

	private static int[] spawnIds = {248};
	private static final double[] speedsX = {-17};
	private static final double[] speedsY = {-28};
	
	public KeySpec () {
		super((byte) 27);
	}
	
	public final AnimatedSprite createActor (Room owner) {
		return new Pickup(owner, this, spawnIds, speedsX, speedsY);
	}

}
