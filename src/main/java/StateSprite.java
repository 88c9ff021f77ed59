/**
 * A fixed three-frame sprite whose frame is saved in its StateSpec. The constructor shows the
 * saved frame, and setAnimation changes both the sprite and the spec. It joins the layer and back
 * layer lists and passes touches from kinds 6 and 7 on to the toucher.
 */
final class StateSprite
  extends Unit
{
  private static final int[] spriteIds = { 208, 209, 210 };
  private static final int[] layers = { 0, 0, 0 };
  private static final int[][] frameMap = { { 0, 1, 2 } };
  private static final double[] xOffsets = { -22.0D, -56.0D, -66.0D };
  private static final double[] yOffsets = { -22.0D, -40.0D, -45.0D };
  private static final Bounds bounds = new Bounds(-9.0D, -9.0D, 18.0D, 18.0D);
  private static final Bounds[] boundsArray = { bounds, bounds, bounds };
  StateSpec state;
  
  protected final void attach(EntitySpec spec)
  {
    // The spec must be a StateSpec, or the cast throws.
    this.state = ((StateSpec)spec);
  }
  
  public StateSprite(Room gameContext, StateSpec spec)
  {
    // Each of the three frames has its own sprite and offsets but shares the same 18-by-18 bounds.
    super(gameContext, spec, xOffsets, yOffsets, spriteIds, layers, frameMap, boundsArray);
    // Restores the saved frame from the spec, so the look persists across rebuilds.
    this.frame = spec.frame;
    
    updateBounds();
  }
  
  @Override
  public final boolean onCollide(CollidableSprite other)
  {
    if ((other.kind == 6) || (other.kind == 7)) {
      other.onCollide(this);
    }
    // Never reports a collision of its own.
    return false;
  }
  
  public final void setAnimation(int index)
  {
    setFrame(index);
    // Stored as a byte; the three frames 0 to 2 fit well within that range.
    this.state.frame = ((byte)index);
  }
  
  public final void onStart()
  {
    // Lists are mirrored in onEnd; keep the two in step.
    this.world.grid.layer.add(this);
    addToBackLayer();
  }
  
  public final void onEnd()
  {
    this.world.grid.layer.markForRemoval(this);
    this.world.grid.backLayer.markForRemoval(this);
  }
}
