/**
 * A flying creature that moves in short bursts. Each update it counts waitTicks down and, when the
 * count runs out, picks a new velocity: a dash at the world's target, a random drift or a hover.
 * It then moves by that velocity, and if the new spot is solid it steps back and picks again at
 * once. Two wing sprites copy its state after each move and are drawn before the body. onStart
 * adds it to the movers and sorter lists, and onEnd marks it for removal from both.
 */
final class FlyingEnemy
  extends Creature
{
  private static int[] spriteIdsIdle = new int[] { 222, 222, 222 };
  private static int[] spriteIdsMoving = new int[] { 223, 224, 225 };
  private static int[] flags = new int[] { 0, 0, 0 };
  private static int[] headFlags = new int[] { 0, 0, 0 };
  private static int[] counts = new int[] { 2, 2, 2 };
  private static int[][] layers = new int[][] { { 0, 1, 2, 1 } };
  private static double[] xOffsets = new double[] { -16.0D, -16.0D, -16.0D };
  private static double[] yOffsets = new double[] { -15.5D, -16.5D, -17.5D };
  private static double[] xOffsetsAlt = new double[] { -27.0D, -27.0D, -27.0D };
  private static double[] yOffsetsAlt = new double[] { 5.0D, 5.0D, 5.0D };
  private static double[] heightOffsets = new double[] { -21.0D, -21.0D, -21.0D };
  private static final Bounds bounds = new Bounds(-16.0D, -16.0D, 32.0D, 32.0D);
  private static final Bounds[] boundsArray = new Bounds[] { bounds, bounds, bounds };
  /**
   * leftWing and rightWing are extra sprites that follow the body; they share the frame layers and
   * differ in their x offset tables.
   */
  private AnimatedSprite leftWing = new AnimatedSprite(world, 0.0D, 0.0D, xOffsetsAlt, heightOffsets, spriteIdsMoving, headFlags, layers);
  /**
   * The right wing takes yOffsetsAlt as its x offset table and counts as its flags, where the left
   * wing takes headFlags.
   */
  private AnimatedSprite rightWing = new AnimatedSprite(world, 0.0D, 0.0D, yOffsetsAlt, heightOffsets, spriteIdsMoving, counts, layers);
  /**
   * Ticks left before chooseDestination runs again; set by waitRandom, or by the travel time of a
   * dash.
   */
  private int waitTicks;
  /**
   * Pixels added to x and y on each update; setVelocity derives both from an angle and a speed.
   */
  private double velocityX;
  private double velocityY;
  
  public FlyingEnemy(Room gameContext)
  {
    super(gameContext, xOffsets, yOffsets, spriteIdsIdle, flags, layers, boundsArray, (byte)77);
    // The first course is chosen after 3 plus view.nextRandomInt(3) ticks.
    waitRandom(3);
  }
  
  public final void onStart()
  {
    world.grid.movers.add(this);
    world.grid.sorter.add(this);
  }
  
  public final void onEnd()
  {
    world.grid.movers.markForRemoval(this);
    world.grid.sorter.markForRemoval(this);
  }
  
  public final void update()
  {
    // The wings flap only when both velocity components are non-zero.
    if ((this.velocityX != 0.0D) && (this.velocityY != 0.0D)) {
      advanceFrame();
    }
    if (this.waitTicks > 0) {
      this.waitTicks -= 1;
    } else {
      chooseDestination();
    }
    // The old position is kept so a move into a solid spot can be undone.
    double previousX = this.x;
    double previousY = this.y;
    setPosition(this.x + this.velocityX, this.y + this.velocityY);
    if (isSolid())
    {
      setPosition(previousX, previousY);
      // A blocked move picks a new course at once instead of waiting out waitTicks.
      chooseDestination();
    }
    // The wings copy state only after the final position is settled, so they never show a rejected
    // spot.
    this.leftWing.copyStateFrom(this);
    this.rightWing.copyStateFrom(this);
    // Both players are told of this creature each tick, with 1 where WalkingEnemy passes 0.
    boy.onProximity(this, 1);
    girl.onProximity(this, 1);
  }
  
  // Mostly dashes at a free player, otherwise drifts in a random direction or hovers in place.
  private void chooseDestination()
  {
    // Moves when the roll is above 40; otherwise it falls through to hovering.
    if (view.nextRandomInt(100) > 40)
    {
      Actor target;
      // A player hiding in a site is never chased.
      if (((target = this.world.getTarget()) != null) && (target.site == null) && (view.nextRandomInt(100) <= 70))
      {
        double dx = target.x - this.x;
        double dy = target.y - this.y;
        double distance = GameView.squareRoot(dx * dx + dy * dy);
        double speed = 8.0D + view.nextRandomDouble() * 3.0D;
        setVelocity(GameView.angleOf(dx, dy), speed);
        // The wait lasts about as long as the dash takes: a distance of 100 at speed 10 gives
        // 100/10 + 1 = 11 ticks.
        this.waitTicks = ((int)(distance / speed) + 1);
        return;
      }
      setVelocity(view.nextRandomDouble() * 360.0D, 3.0D + view.nextRandomDouble() * 3.0D);
      waitRandom(6);
      return;
    }
    this.velocityY = 0.0D;
    this.velocityX = 0.0D;
    // Hovering also resets the animation row to 0.
    this.animation = 0;
    waitRandom(15);
  }
  
  private void waitRandom(int ticks)
  {
    this.waitTicks = ticks + view.nextRandomInt(ticks);
  }
  
  private void setVelocity(double angle, double speed)
  {
    // Converts degrees to radians: pi/180.
    double radians = angle * 0.017453292519943295D;
    this.velocityX = (GameView.cosine(radians) * speed);
    // Sine is negated, so an angle of 90 at speed 4 gives velocityX ≈ 0 and velocityY = -4.
    this.velocityY = (-GameView.sine(radians) * speed);
  }
  
  public final void draw()
  {
    this.leftWing.draw();
    this.rightWing.draw();
    super.draw();
  }
  
  public final boolean place()
  {
     return placeOnFreeCell(House.openFloor);
  }
  
  protected final boolean isSolid()
  {
    // A move counts as solid if the map blocks it or resolveCollisions reports an overlap with
    // another mover.
    return isBlocked() || this.world.grid.movers.resolveCollisions(this);
  }
  
  public final boolean onCollide(CollidableSprite other)
  {
    // Kinds 6 and 7 get the collision passed on to them, and false is returned. Kinds 73, 74, 77
    // (this class's own kind) and 78 return true, and any other kind returns false.
    switch (other.kind)
    {
      case 6: 
      case 7: 
        other.onCollide(this);
        break;
      case 73: 
      case 74: 
      case 77: 
      case 78: 
        return true;
    }
    return false;
  }
}
