/**
 * Base for ground enemies sharing one 20-entry sprite set played through four ten-step animation
 * rows. onStart adds the enemy to the movers and sorter lists, and onEnd marks it for removal from
 * both. update tells both players of its presence with 0. A move counts as solid if the map blocks
 * it or another mover overlaps. Subclasses pass the entity type.
 */
abstract class WalkingEnemy extends Creature
{
  private static int[] spriteIds = new int[] { 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 226, 227, 228, 229, 230, 236, 237, 238, 239, 240 };
  /**
   * Entries 10 to 14 reuse sprite ids 226 to 230 with flag 2; all others use 0.
   */
  private static int[] flags = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0 };
  /**
   * Each row goes out and back, for example 0,0,1,2,3,4,4,3,2,1, so looping has no jump between
   * its last and first frame.
   */
  private static int[][] frameMap = new int[][] { { 5, 5, 6, 7, 8, 9, 9, 8, 7, 6 }, { 15, 15, 16, 17, 18, 19, 19, 18, 17, 16 }, { 0, 0, 1, 2, 3, 4, 4, 3, 2, 1 }, { 10, 10, 11, 12, 13, 14, 14, 13, 12, 11 } };
  /**
   * Offsets are indexed by sprite entry, 20 each, matching spriteIds and flags.
   */
  private static double[] xOffsets = new double[] { -23.0D, -21.0D, -19.0D, -20.0D, -22.0D, -25.0D, -25.0D, -25.0D, -25.0D, -25.0D, -35.0D, -33.0D, -31.0D, -32.0D, -34.0D, -26.0D, -26.0D, -26.0D, -25.0D, -25.0D };
  private static double[] yOffsets = new double[] { -54.0D, -54.0D, -53.0D, -53.0D, -55.0D, -64.0D, -66.0D, -67.0D, -66.0D, -64.0D, -54.0D, -54.0D, -53.0D, -53.0D, -55.0D, -50.0D, -49.0D, -48.0D, -49.0D, -50.0D };
  private static final Bounds bounds = new Bounds(-20.0D, -25.0D, 40.0D, 40.0D);
  private static final Bounds[] boundsArray = new Bounds[] { bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds };
  
  public WalkingEnemy(Room gameContext, byte entityType)
  {
    super(gameContext, xOffsets, yOffsets, spriteIds, flags, frameMap, boundsArray, entityType);
  }
  
  /**
   * onEnd is final and always removes from both lists, so an override of onStart should still call
   * this one.
   */
  public void onStart()
  {
    world.grid.movers.add(this);
    world.grid.sorter.add(this);
  }
  
  public final void onEnd()
  {
    world.grid.movers.markForRemoval(this);
    world.grid.sorter.markForRemoval(this);
  }
  
  /**
   * Overrides should call this one, or the players stop getting the proximity notice.
   */
  public void update()
  {
    boy.onProximity(this, 0);
    girl.onProximity(this, 0);
  }
  
  protected final boolean isSolid()
  {
    return isBlocked() || this.world.grid.movers.resolveCollisions(this);
  }
}
