final class StateSprite
  extends SpecSprite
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
    this.state = ((StateSpec)spec);
  }
  
  public StateSprite(GameContext gameContext, StateSpec spec)
  {
    super(gameContext, spec, xOffsets, yOffsets, spriteIds, layers, frameMap, boundsArray);
    // Restores the saved animation from the spec, so the look persists across rebuilds.
    this.animation = spec.animation;
    
    setupSprite();
  }
  
  @Override
  public final boolean onTouch(Entity other)
  {
    if ((other.type == 6) || (other.type == 7)) {
      other.onTouch(this);
    }
    return false;
  }
  
  public final void setAnimation(int index)
  {
    super.setAnimation(index);
    // Writes the frame back to the spec so it survives recreation.
    this.state.animation = ((byte)index);
  }
  
  public final void refresh()
  {
    // Lists are mirrored in tick; keep the two in step.
    addToObjects();
    addToStatics();
  }
  
  public final void tick()
  {
    this.game.world.objects.remove(this);
    this.game.world.statics.remove(this);
  }
}
