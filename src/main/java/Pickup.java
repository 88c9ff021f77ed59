class Pickup
  extends Unit
{
  public static final int[] spriteIds = new int[] { 248, 246, 254, 249, 247, 258, 257, 259, 260, 261, 262, 263, 264, 267, 277, 278, 279, 0, 268, 269, 271, 272, 273, 274, 275, 281, 282, 283, 284, 285, 286, 287, 276, 41, 76 };
  static final Bounds defaultBounds = new Bounds(-10.0D, -10.0D, 20.0D, 20.0D);
  private static Bounds[] boundsArray = new Bounds[] { defaultBounds };
  ItemHolder holder;
  Controller controller;
  EntitySpec spec;
  
  @Override
  protected final void attach(EntitySpec spec)
  {
    this.spec = spec;
  }
  
  public Pickup(Room gameContext, EntitySpec spec, int[] spriteIds, double[] xOffsets, double[] yOffsets)
  {
    super(gameContext, spec, xOffsets, yOffsets, spriteIds, singleFrame, oneFrame, boundsArray);
    
    updateBounds();
  }
  
  public Pickup(Room gameContext, EntitySpec spec, int[] spriteIds, double[] xOffsets, double[] yOffsets, int[] flags, int[][] layers, Bounds[] bounds)
  {
    super(gameContext, spec, xOffsets, yOffsets, spriteIds, flags, layers, bounds);
    
    updateBounds();
  }
  
  /**
   * Every move also writes the spec's spawn point, truncated to short, so the spec always records
   * the last position.
   */
  public final void setPosition(double x, double y)
  {
    super.setPosition(x, y);
    this.spec.x = ((short)x);
    this.spec.y = ((short)y);
  }
  
  @Override
  public final void onStart()
  {
    // A moving pickup sits only in the depth sorter; otherwise it uses the layer and the open list.
    // onEnd has to undo whichever was chosen.
    if (this.controller == null) {
      super.onStart();
      addToBackLayer();
    } else {
      addToMidLayer();
    }
    this.world.register(this);
  }
  
  public final void dropAt(Room gameContext, Point point)
  {
    this.world = gameContext;
    setPosition(point.x, point.y);
    
    // Positions, registers and then records the spec with the game; the game must be set first
    // because onStart uses it.
    onStart();
    this.world.addItem(this.spec);
  }
  
  @Override
  public final void onEnd()
  {
    if (this.controller == null) {
      super.onEnd();
      this.world.grid.backLayer.markForRemoval(this);
    } else {
      this.world.grid.sorter.markForRemoval(this);
    }
    this.world.unregister(this);
  }
  
  @Override
  public final boolean onCollide(CollidableSprite other)
  {
    // A moving pickup cannot be collected.
    if ((this.controller == null) && ((other.kind == 6) || (other.kind == 7))) {
      other.onCollide(this);
    }
    return false;
  }
  
  @Override
  public void update()
  {
    // When the motion reports it is done, the pickup leaves the depth sorter and becomes
    // collectable.
    if ((this.controller != null) && (this.controller.tick()))
    {
      this.controller = null;
      this.world.grid.sorter.markForRemoval(this);
      this.world.grid.layer.add(this);
      addToBackLayer();
    }
  }
  
  public final void startPath(Point point)
  {
    this.controller = new ArcMover(this, point);
  }
  
  public final void spawnSparkle()
  {
    // The effect spawns 48 units lower, with under 1 unit of random jitter.
    this.world.spawnEffectAt(this.x, this.y + 48.0D + view.nextRandomDouble());
  }
}
