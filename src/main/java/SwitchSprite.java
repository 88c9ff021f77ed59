/**
 * A one-shot switch drawn with sprite 215 in any of eight identical frames. onStart marks its map
 * cell with 2. Touches from kinds 6 and 7 are passed on until activate sets used in the spec.
 * Because the flag lives in the spec, a sprite built again from the same spec stays spent.
 */
final class SwitchSprite extends Unit {
   private static final int[] spriteIds;
   private static final double[] xOffsets;
   private static final double[] yOffsets;
   private static final Bounds bounds;
   private static final Bounds[] boundsArray;
   /**
    * The spec given to attach; activate and onCollide read and write its used flag.
    */
   private SwitchSpec linkedSwitch;

   static {
      // All eight frames share one sprite, offset and bounds, so a change of variant does not
      // change the look here.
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

   public SwitchSprite(Room game, SwitchSpec spec) {
      super(game, spec, xOffsets, yOffsets, spriteIds, frameOrderFull, sequence8, boundsArray);
      // The spec's variant chooses the animation.
      this.animation = spec.variant;
      this.updateBounds();
   }

   public final boolean onCollide(CollidableSprite other) {
      // Only entity kinds 6 and 7 get the touch, and only until the switch is flagged.
      if ((other.kind == 6 || other.kind == 7) && !this.linkedSwitch.used) {
         other.onCollide(this);
      }

      // Never reports a collision of its own.
      return false;
   }

   @Override
   public final void onStart() {
      this.world.grid.layer.add(this);
      this.addToBackLayer();
      // The cell is marked from the sprite's current position, so the position has to be set
      // before onStart.
      this.world.grid.markCell(this.x, this.y, (byte)2);
   }

   @Override
   public final void onEnd() {
      // Undoes what onStart added to the layer and the open list, but the tile mark stays in place.
      this.world.grid.layer.markForRemoval(this);
      this.world.grid.backLayer.markForRemoval(this);
   }

   public final void activate() {
      this.linkedSwitch.used = true;
   }
}
