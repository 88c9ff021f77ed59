final class SwitchSprite extends SpecSprite {
   private static final int[] spriteIds;
   private static final double[] xOffsets;
   private static final double[] yOffsets;
   private static final Bounds bounds;
   private static final Bounds[] boundsArray;
   private SwitchSpec linkedSwitch;

   static {
      spriteIds = new int[]{215, 215, 215, 215, 215, 215, 215, 215};
      xOffsets = new double[]{-30.0, -30.0, -30.0, -30.0, -30.0, -30.0, -30.0, -30.0};
      yOffsets = new double[]{-35.0, -35.0, -35.0, -35.0, -35.0, -35.0, -35.0, -35.0};
      bounds = new Bounds(-6.0, -6.0, 12.0, 12.0);
      boundsArray = new Bounds[]{bounds, bounds, bounds, bounds, bounds, bounds, bounds, bounds};
   }

   @Override
   protected final void attach(EntitySpec spec) {
      this.linkedSwitch = (SwitchSpec)spec;
   }

   public SwitchSprite(GameContext game, SwitchSpec spec) {
      super(game, spec, xOffsets, yOffsets, spriteIds, eightFrameFlags, eightFrameAnims, boundsArray);
      this.variant = spec.variant;
      this.setupSprite();
   }

   public final boolean onTouch(Entity other) {
      // Only entity types 6 and 7 get the touch, and only until the switch is flagged.
      if ((other.type == 6 || other.type == 7) && !this.linkedSwitch.flagged) {
         other.onTouch(this);
      }

      // Always returns false, so touching this sprite never blocks anything.
      return false;
   }

   @Override
   public final void refresh() {
      this.addToObjects();
      this.addToStatics();
      // Marks the tile under the switch with code 2 while it is present.
      this.game.world.markTile(this.x, this.y, (byte)2);
   }

   @Override
   public final void tick() {
      // Undoes what refresh added to objects and statics, but the tile mark stays in place.
      this.game.world.objects.remove(this);
      this.game.world.statics.remove(this);
   }

   @Override
   public final void activate() {
      this.linkedSwitch.flagged = true;
   }
}
