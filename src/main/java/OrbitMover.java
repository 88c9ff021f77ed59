/**
 * Drifts its owner sprite along a turning heading, returning false from every tick. pauseTicks
 * counts down to a re-roll that turns the heading 90 degrees and picks a fresh per-tick turn and
 * step sizes from radius; each tick the owner steps by the cosine and negated sine of the heading,
 * and a step into a solid spot is undone and forces a re-roll next tick.
 */
final class OrbitMover extends Controller {
	private int pauseTicks;
	private double angle;
	private double wobble;
	private double radius;
	private double offsetX;
	private double offsetY;
	
	public OrbitMover(CollidableSprite owner, double baseRadius) {
		super(owner);
		// The radius is baseRadius plus a random spread, and later step sizes range upward from
		// it.
		radius = baseRadius + view.nextRandomDouble() * 2;
		angle = view.nextRandomDouble() * 360;
	}
	
	public final boolean tick() {
		if (pauseTicks > 0) {
			pauseTicks--;
		} else {
			pauseTicks = 30 + view.nextRandomInt(100);
			angle += 90;
			wobble = view.nextRandomDouble() * 16 - 8;
			offsetX = radius + view.nextRandomDouble() * radius;
			offsetY = radius + view.nextRandomDouble() * radius;
		}
		double orig_c = owner.x;
		double orig_d = owner.y;
		angle += wobble;
		double rads;
		double x = GameView.cosine(rads = angle * 0.017453292519943295) * offsetX;
		double y = -GameView.sine(rads) * offsetY;
		owner.setPosition(owner.x + x, owner.y + y);
		// step back if the new position is blocked
		if (owner.isSolid()) {
			pauseTicks = 0;
			owner.setPosition(orig_c, orig_d);
		}
		return false;
	}
}
