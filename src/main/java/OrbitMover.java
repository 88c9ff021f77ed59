final class OrbitMover extends Controller {
	private int pauseTicks;
	private double angle;
	private double wobble;
	private double radius;
	private double offsetX;
	private double offsetY;
	
	public OrbitMover(Message owner, double baseRadius) {
		super(owner);
		radius = baseRadius + app.nextDouble() * 2;
		angle = app.nextDouble() * 360;
	}
	
	/**
	 * Moves the target each tick along a wobbling ellipse; after each pause it turns 90 degrees
	 * and picks new radii and wobble.
	 */
	public final boolean move() {
		if (pauseTicks > 0) {
			pauseTicks--;
		} else {
			pauseTicks = 30 + app.nextInt(100);
			angle += 90;
			wobble = app.nextDouble() * 16 - 8;
			// Each offset falls between radius and twice the radius.
			offsetX = radius + app.nextDouble() * radius;
			offsetY = radius + app.nextDouble() * radius;
		}
		double orig_c = ((Message) target).posX;
		double orig_d = target.posY;
		angle += wobble;
		double rads;
		// Converts degrees to radians; y is negated because screen y grows downward.
		double x = MathUtil.cos(rads = angle * 0.017453292519943295) * offsetX;
		double y = -MathUtil.sin(rads) * offsetY;
		target.setPosition(((Message) target).posX + x, target.posY + y);
		// step back if the new position is blocked
		if (target.isBlocked()) {
			pauseTicks = 0;
			target.setPosition(orig_c, orig_d);
		}
		// Always returns false.
		return false;
	}
}
