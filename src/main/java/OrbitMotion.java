final class OrbitMotion
  extends Motion
{
  private double angle;
  private double angularSpeed;
  private double radius;
  private double speed;
  private double offsetY;
  private double range;
  private Point target;
  
  public OrbitMotion(Entity entity, Point point)
  {
    super(entity);
    this.target = point;
    this.radius = (3.5D + app.randomDouble() * 2.0D);
    this.speed = 3.5D;
    this.offsetY = 2.5D;
    this.range = 20.0D;
    this.angle = (app.randomDouble() * 360.0D);
    recalcOrbit();
  }
  
  public final boolean step()
  {
    double startX = parent.x;
    double startY = parent.y;
    double px = startX;
    double py = startY;
    
    double dx = target.x - startX;
    double dy = target.y - startY;
    
    // Steps radius units toward the target, and stays in place when already on it.
    double dist = MathUtil.sqrt(dx * dx + dy * dy);
    if (dist > 0.0D)
    {
      double scale = radius / dist;
      double nx = dx * scale;
      double ny = dy * scale;
      
      px = startX + nx;
      py = startY + ny;
    }
    angle += angularSpeed;
    double angleRad = angle * 0.017453292519943295D;
    
    // The x and y waves run at different rates (1.7 times on y), which traces a looping drift.
    parent.setPosition(px + MathUtil.cos(angleRad) * speed, py - MathUtil.sin(angleRad * 1.7D) * offsetY);
    if (parent.isBlocked())
    {
      recalcOrbit();
      // When blocked, the step is reverted and the orbit is flipped 90 degrees with a new spin.
      parent.setPosition(startX, startY);
    }
    // Always returns false, so this motion never ends on its own.
    return false;
  }
  
  private void recalcOrbit()
  {
    angle += 90.0D;
    angularSpeed = randomSpread(range);
  }
}
