final class TurretUnit extends OverlayActor {
	
	private static int[] frameIdsA = {187, 187, 187, 187};
	private static int[] frameIdsB = {183, 183, 183, 183};
	public static final double[] offsetX = {-14, 0, -14, -14};
	public static final double[] offsetY = {-13, 0, -13, -13};
	/**
	 * Facing 1 has no hit box and no overlay, and its offsets are zero.
	 */
	private static final Bounds[] hitBoxes = {new Bounds(-10, -8, 20, 16), null, new Bounds(-10, -4, 20, 16), new Bounds(-10, -4, 20, 16)};
	
	public TurretUnit(Room owner, EntitySpec type, int defaultDir) {
		super(owner, type, offsetX, offsetY, frameIdsA, frameOrder, pointFrames, hitBoxes);
		animation = defaultDir;
		// Each facing nudges the overlay by a different fixed amount; any other facing leaves the
		// overlay unset.
		switch(animation) {
		case 0: overlay = ActorSprite.createWithWidth(world, x + offsetX[animation], y + 12 + offsetY[animation], frameIdsB, animation); break;
		case 2: overlay = ActorSprite.createWithWidth(world, x + offsetX[animation], y + 1 + offsetY[animation], frameIdsB, animation); break;
		case 3: overlay = ActorSprite.createWithWidth(world, x + 12 + offsetX[animation], y + 1 + offsetY[animation], frameIdsB, animation); break;
		}
		updateBounds();
	}
	
	protected final void attach(EntitySpec type) {}
}
