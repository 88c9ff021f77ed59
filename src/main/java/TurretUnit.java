final class TurretUnit extends MountedActor {
	
	private static int[] frameIdsA = {187, 187, 187, 187};
	private static int[] frameIdsB = {183, 183, 183, 183};
	public static final double[] offsetX = {-14, 0, -14, -14};
	public static final double[] offsetY = {-13, 0, -13, -13};
	/**
	 * Facing 1 has no hit box and no turret, and its offsets are zero.
	 */
	private static final AnchorPoint[] hitBoxes = {new AnchorPoint(-10, -8, 20, 16), null, new AnchorPoint(-10, -4, 20, 16), new AnchorPoint(-10, -4, 20, 16)};
	
	public TurretUnit(Game owner, ActorType type, int defaultDir) {
		super(owner, type, offsetX, offsetY, frameIdsA, sharedFrames, sharedAnchors, hitBoxes);
		facing = defaultDir;
		// Each facing nudges the turret by a different fixed amount; any other facing leaves the
		// turret unset.
		switch(facing) {
		case 0: turret = ActorSprite.createWithWidth(game, posX + offsetX[facing], posY + 12 + offsetY[facing], frameIdsB, facing); break;
		case 2: turret = ActorSprite.createWithWidth(game, posX + offsetX[facing], posY + 1 + offsetY[facing], frameIdsB, facing); break;
		case 3: turret = ActorSprite.createWithWidth(game, posX + 12 + offsetX[facing], posY + 1 + offsetY[facing], frameIdsB, facing); break;
		}
		updateBounds();
	}
	
	protected final void attach(ActorType type) {}
}
