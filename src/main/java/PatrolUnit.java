/**
 * An animated actor using five frame ids with fixed per-frame offsets. onStart starts its
 * animation, onUpdate adds it to the stage's actor list on every update, and onDraw draws it
 * shifted by speed.
 */
final class PatrolUnit extends AnimatedActor {
	
	private static int[] frameIds = {149, 150, 151, 152, 153};
	private static int[] zeros = {0, 0, 0, 0, 0};
	private static double[] offsetsX = {-12, -22, -28, -32, -35};
	private static double[] offsetsY = {-60, -70, -76, -79, -82};
	
    /**
     * The three frame sequences differ only in length: 21, 29 and 33 entries, each rising 0 to 4,
     * swinging between 2 and 4, and falling back to 0.
     */
    public static final int[][] idleFrames = {{0, 1, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 1, 0}};
    private static int[][] walkFrames = {{0, 1, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 1, 0}};
    private static int[][] runFrames = {{0, 1, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 3, 4, 3, 2, 1, 0}};
    public static final int[][][] frameSets = {runFrames, walkFrames, idleFrames, idleFrames};
    public static final double[] dirX = {0, 1, 0, -1, 0, 0.7, -0.7, -0.7, 0.7};
    public static final double[] dirY = {1, 1, 0, 1, 2, 0.30000000000000004, 0.30000000000000004, 1.7, 1.7};
    public static final int[] dirIndex = {0, 1, 1, 1, 1, 2, 2, 2, 2};
    private double speed;
	
	public PatrolUnit(Room owner, double x, double y, int[][] frames, int index, int defaultDir, double speed) {
		super(owner, x, y, offsetsX, offsetsY, frameIds, zeros, frames, index, defaultDir);
		this.speed = speed;
	}
	
	public final void onStart() {
		startAnimation();
	}
	
	public final void onUpdate() {
		game.stage.actors.add(this);
	}
	
	public final void onDraw() {
		// Room.drawShift is raised only around the base draw and lowered again, so other actors
		// drawn afterward are not shifted.
		Room.drawShift += speed;
		super.onDraw();
		Room.drawShift -= speed;
	}
}
