class Pickup
  extends SpecSprite
{
  public static final int[] spriteIds = new int[] { 248, 246, 254, 249, 247, 258, 257, 259, 260, 261, 262, 263, 264, 267, 277, 278, 279, 0, 268, 269, 271, 272, 273, 274, 275, 281, 282, 283, 284, 285, 286, 287, 276, 41, 76 };
  static final Bounds defaultBounds = new Bounds(-10.0D, -10.0D, 20.0D, 20.0D);
  private static Bounds[] boundsArray = new Bounds[] { defaultBounds };
  Attachment attachment;
  Motion controller;
  EntitySpec spec;
  
  @Override
  protected final void attach(EntitySpec spec)
  {
    this.spec = spec;
  }
  
  public Pickup(GameContext gameContext, EntitySpec spec, int[] spriteIds, double[] xOffsets, double[] yOffsets)
  {
    super(gameContext, spec, xOffsets, yOffsets, spriteIds, oneFrameFlags, oneFrameAnims, boundsArray);
    
    setupSprite();
  }
  
  public Pickup(GameContext gameContext, EntitySpec spec, int[] spriteIds, double[] xOffsets, double[] yOffsets, int[] flags, int[][] layers, Bounds[] bounds)
  {
    super(gameContext, spec, xOffsets, yOffsets, spriteIds, flags, layers, bounds);
    
    setupSprite();
  }
  
  /**
   * Every move also writes the spec's spawn point, truncated to short, so the spec always records
   * the last position.
   */
  public final void setPosition(double x, double y)
  {
    super.setPosition(x, y);
    this.spec.spawnX = ((short)(int)x);
    this.spec.spawnY = ((short)(int)y);
  }
  
  @Override
  public final void refresh()
  {
    // A moving pickup sits only in the movers list; otherwise it uses the normal lists. tick has
    // to undo whichever was chosen.
    if (this.controller == null) {
      super.refresh();
    } else {
      addToMovers();
    }
    this.game.register(this);
  }
  
  public final void attachTo(GameContext gameContext, Point point)
  {
    this.game = gameContext;
    setPosition(point.x, point.y);
    
    // Positions, registers and then records the spec with the game; the game must be set first
    // because refresh uses it.
    refresh();
    this.game.addSpec(this.spec);
  }
  
  @Override
  public final void tick()
  {
    if (this.controller == null) {
      super.tick();
    } else {
      this.game.world.movers.remove(this);
    }
    this.game.unregister(this);
  }
  
  @Override
  public final boolean onTouch(Entity other)
  {
    // A moving pickup cannot be collected.
    if ((this.controller == null) && ((other.type == 6) || (other.type == 7))) {
      other.onTouch(this);
    }
    return false;
  }
  
  @Override
  public void update()
  {
    // When the motion reports it is done, the pickup leaves the movers list and becomes
    // collectable.
    if ((this.controller != null) && (this.controller.step()))
    {
      this.controller = null;
      this.game.world.movers.remove(this);
      addToColliders();
      addToObjects();
    }
  }
  
  public final void startPath(Point point)
  {
    this.controller = new MoveToMotion(this, point);
  }
  
  public final void activate()
  {
    // The effect spawns 48 units lower, with under 1 unit of random jitter.
    this.game.spawnEffectAt(this.x, this.y + 48.0D + app.randomDouble());
  }
}
