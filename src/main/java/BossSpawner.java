/**
 * Spawner type 27 with a single spawn id and its launch speed.
 */
final class BossSpawner extends ActorType {

	private static int[] spawnIds = {248};
	private static final double[] speedsX = {-17};
	private static final double[] speedsY = {-28};
	
	public BossSpawner () {
		super((byte) 27);
	}
	
	public final ActorFactory createActor (Game owner) {
		return new Pickup(owner, this, spawnIds, speedsX, speedsY);
	}

}
