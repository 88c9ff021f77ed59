/**
 * Describes an entity of type byte 64 with a position and a direction, and turns it into an
 * ActorSprite built from 32-entry offset, frame and cycle tables. createActor starts that sprite's
 * frame at the stored direction.
 */
final class ProjectileSpawner extends EntitySpec {
	
    /**
     * A single row of 0 to 31, one index for each of the 32 table entries.
     */
    private static final int[][] tileGrid = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31}};
    /**
     * Each of the 32 steps holds a value from 0 to 7.
     */
    private static int[] cycle = {5, 7, 5, 2, 0, 2, 0, 4, 6, 4, 6, 1, 3, 1, 3, 7, 5, 7, 5, 2, 0, 2, 0, 4, 6, 4, 6, 1, 3, 1, 3, 7};
    /**
     * The first 16 entries use ids 98 and 99 and the last 16 use 100 and 101, each id repeated
     * twice in turn.
     */
    private static int[] frameIds = {98, 98, 99, 99, 98, 98, 99, 99, 98, 98, 99, 99, 98, 98, 99, 99, 100, 100, 101, 101, 100, 100, 101, 101, 100, 100, 101, 101, 100, 100, 101, 101};
    private static double[] offsetsX = {-4, -4, -11, 0, -11, 3, -11, 0, -4, -4, 0, -11, 3, -11, 0, -11, -4, -4, -11, 0, -11, 3, -11, 0, -4, -4, 0, -11, 3, -11, 0, -11};
    private static double[] offsetsY = {-11, 3, -11, 0, -6.5, -6.5, 0, -11, 3, -11, 0, -11, -6, -6, -11, 0, -11, 3, -11, 0, -6.5, -6.5, 0, -11, 3, -11, 0, -11, -6, -6, -11, 0};
	private byte direction;
	
	public ProjectileSpawner(double x, double y, byte direction) {
		super((byte) 64, x, y);
		this.direction = direction;
	}
	
	public final AnimatedSprite createActor(Room owner) {
		ActorSprite sprite = new ActorSprite(owner, x, y, offsetsX, offsetsY, frameIds, cycle, tileGrid);
		// The stored direction is copied into the sprite's frame, its start in the cycle.
		sprite.frame = this.direction;
		return sprite;
	}
}
