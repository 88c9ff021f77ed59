/**
 * Level fixture attached to a grid slot that can hold one item sprite. The item comes from the
 * origin's attachedPart at construction, or later through hold. While held, the item belongs to
 * this turret, is updated, drawn and ended with it, and the slot's attachedPart mirrors it.
 * Dropping removes the sprite from the level and clears the slot. loadLevelTables must run first,
 * because the constructor reads the tables it fills.
 */
final class GridSlot extends OverlayActor implements ItemHolder {
    private static final int[] frameIdsA = new int[]{188, 188, 188, 188};
    private static final int[] frameIdsB = new int[]{184, 184, 184, 184};
    private static double[] xOffsets;
    private static double[] yOffsets;
    private static double[] xTweaks;
    private static double[] yTweaks;
    private static final Bounds[] shapes = new Bounds[]{new Bounds(-29.0d, -2.0d, 58.0d, 36.0d), new Bounds(-25.0d, -4.0d, 52.0d, 40.0d), new Bounds(-21.0d, 4.0d, 47.0d, 42.0d), new Bounds(-26.0d, 4.0d, 47.0d, 42.0d)};
    private SlotSpec slot;
    private Pickup held;

    /**
     * Levels 0 and 1 have their own offsets, and every later level uses the default set. Each
     * table has one entry per direction 0 to 3.
     */
    public static void loadLevelTables() {
        switch (Controls.levelIndex) {
            case 0:
                xOffsets = new double[]{-29.0d, -29.0d, -22.0d, -23.0d};
                yOffsets = new double[]{-12.0d, -13.0d, -10.0d, -10.0d};
                xTweaks = new double[]{-26.0d, -27.0d, -25.0d, -17.0d};
                yTweaks = new double[]{-5.0d, -15.0d, -7.0d, -7.0d};
                return;
            case 1:
                xOffsets = new double[]{-29.0d, -29.0d, -23.0d, -38.0d};
                yOffsets = new double[]{-23.0d, -14.0d, -13.0d, -13.0d};
                xTweaks = new double[]{-27.0d, -27.0d, -25.0d, -19.0d};
                yTweaks = new double[]{-3.0d, -16.0d, -10.0d, -10.0d};
                return;
            default:
                xOffsets = new double[]{-29.0d, -29.0d, -28.0d, -27.0d};
                yOffsets = new double[]{-14.0d, -17.0d, -10.0d, -10.0d};
                xTweaks = new double[]{-23.0d, -23.0d, -27.0d, -15.0d};
                yTweaks = new double[]{1.0d, -16.0d, -2.0d, -2.0d};
                return;
        }
    }

    @Override
    protected final void attach(EntitySpec currentSlot) {
        // slot is set only here, and hold and drop both dereference it.
        this.slot = (SlotSpec) currentSlot;
    }

    public GridSlot(Room level, SlotSpec origin, int throttle) {
        super(level, origin, xOffsets, yOffsets, frameIdsA, frameOrder, pointFrames, shapes);
        this.animation = throttle;
        // The overlay sits at the turret position shifted by the tweak pair for its direction.
        this.overlay = ActorSprite.createWithWidth(this.world, this.x + xTweaks[throttle], this.y + yTweaks[throttle], frameIdsB, throttle);
        // Here the item is only linked, without register; onStart adds it to the level when its
        // kind is 27.
        if (origin.attachedPart != null) {
            take((Pickup) origin.attachedPart.createActor(level));
        }
        updateBounds();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // only a held item of kind 27 is put back into the level
        if (this.held != null && this.held.kind == 27) {
            this.world.register(this.held);
        }
    }

    @Override
    public final boolean hasItemFor(Actor owner) {
        // True whenever an item is held, whoever asks.
        return this.held != null;
    }

    @Override
    public final Pickup takeItem(Actor debugTarget, boolean isHitBug) {
        // The held item is read before any drop, so it is returned even when the flag removes it
        // from the turret.
        Pickup held = this.held;
        if (isHitBug) {
            drop();
        }
        return held;
    }

    @Override
    public final void putItem(Actor owner, Pickup item) {
        take(item);
        this.world.register(item);
        // The slot takes the item's spec and moves it to its offset position, where the item is
        // placed too, as when the turret is built from the slot.
        this.slot.attach(this.held.spec);
        this.held.setPosition(this.slot.getItemX(), this.slot.getItemY());
    }

    private void take(Pickup item) {
        this.held = item;
        this.held.world = this.world;
        this.held.holder = this;
    }

    @Override
    public final void releaseIfKind(byte entityKind) {
        if (this.held != null && this.held.kind == entityKind) {
            drop();
        }
    }

    private void drop() {
        // Removes the sprite from the level, then clears both held and the slot's attachedPart so
        // the slot reads empty.
        this.world.unregister(this.held);
        this.held = null;
        this.slot.attachedPart = null;
    }

    @Override
    public final void update() {
        if (this.held != null) {
            this.held.update();
        }
    }

    @Override
    public final void draw() {
        super.draw();
        if (this.held != null) {
            // Drawn after the turret, so the item appears on top.
            this.held.draw();
        }
    }

    public final void onEnd() {
        if (this.held != null) {
            // The item is ended before the turret itself.
            this.held.onEnd();
        }
        super.onEnd();
    }
}
