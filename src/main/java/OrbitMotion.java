/**
 * Makes its owner wobble near a fixed target point. Each tick the owner is pulled radius pixels
 * toward the target, and a sine-based offset from an advancing angle is added. If the new spot is
 * solid, the owner is put back and the spin is re-rolled. tick always returns false, so this
 * motion never reports itself done.
 */
final class OrbitMotion
  extends Controller
{
  private double angle;
  private double angularSpeed;
  private double radius;
  private double speed;
  private double offsetY;
  private double range;
  private Point target;
  
  public OrbitMotion(CollidableSprite entity, Point point)
  {
    super(entity);
    this.target = point;
    this.radius = (3.5D + view.nextRandomDouble() * 2.0D);
    this.speed = 3.5D;
    this.offsetY = 2.5D;
    this.range = 20.0D;
    this.angle = (view.nextRandomDouble() * 360.0D);
    recalcOrbit();
  }
  
  public final boolean tick()
  {
    double startX = owner.x;
    double startY = owner.y;
    double px = startX;
    double py = startY;
    
    double dx = target.x - startX;
    double dy = target.y - startY;
    
    double dist = GameView.squareRoot(dx * dx + dy * dy);
    if (dist > 0.0D)
    {
      // Scales the offset to length radius: at distance 50 with radius 5 the owner moves 5 pixels
      // toward the target. If it is closer than radius, it overshoots.
      double scale = radius / dist;
      double nx = dx * scale;
      double ny = dy * scale;
      
      px = startX + nx;
      py = startY + ny;
    }
    angle += angularSpeed;
    double angleRad = angle * 0.017453292519943295D;
    
    // The horizontal swing has amplitude speed (3.5). The vertical swing has amplitude offsetY
    // (2.5) at 1.7 times the angle's rate.
    owner.setPosition(px + GameView.cosine(angleRad) * speed, py - GameView.sine(angleRad * 1.7D) * offsetY);
    if (owner.isSolid())
    {
      recalcOrbit();
      owner.setPosition(startX, startY);
    }
    return false;
  }
  
  private void recalcOrbit()
  {
    // Turning the phase by 90 degrees moves the wobble away from the spot that was just found
    // solid.
    angle += 90.0D;
    // A random spin in [-range/2, range/2).
    angularSpeed = view.nextRandomDouble() * range - range / 2.0D;
  }
}
