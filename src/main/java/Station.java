import java.util.Vector;

/**
 * Structure holding a list of item sprites, created from its model's actor
 * types and kept ordered by Y position.
 */
final class Station extends OverlayActor implements ItemHolder {
    private static int[] iconIds = {189};
    private static int[] labelIds = {185};
    public static final double[] offsetX = {-70};
    public static final double[] offsetY = {-17};
    private static final Bounds[] hitRects = {new Bounds(-69, -2, 138, 66)};

    private static int[] secondaryIds = {190};
    private static final double[] labelOffsetY = {-36};
    private static final double[] labelOffsetX = {12};

    StationModel data;
    private AnimatedSprite baseSprite;

    private Vector items;
    private static BoundingBox probeRect;

    static {
        probeRect = new BoundingBox(0, 0, 0, 0);
    }

    protected final void attach(EntitySpec entity) {
        this.data = (StationModel) entity;
    }

    /**
     * Creates a Station with its label sprite and adds one item sprite
     * for each actor type of the model.
     */
    public Station(Room game, StationModel definition) {
        super(game, definition, offsetX, offsetY, iconIds, singleFrame, oneFrame, hitRects);
        // The label sprite sits 8px right and 5px down from the icon offset.
        this.overlay = ActorSprite.createDefault(this.world, x + 8 + offsetX[0], y + 5 + offsetY[0], labelIds);

        // Only kind 1 gets a base sprite; for other kinds baseSprite stays null, and draw checks
        // for that.
        switch (this.data.mode) {
            case 1:
                this.baseSprite = new AnimatedSprite(
                        null,
                        this.x, this.y,
                        labelOffsetY, labelOffsetX, secondaryIds,
                        AnimatedSprite.singleFrame, AnimatedSprite.oneFrame);
                break;
        }

        this.items = new Vector();
        // Items come from the model's actor types, and addItem keeps them sorted by y, so the loop
        // order does not change the final order.
        for (int i = definition.children.size() - 1; i >= 0; --i) {
            EntitySpec type = (EntitySpec) definition.children.elementAt(i);
            this.addItem((Pickup) type.createActor(game));
        }
        super.updateBounds();
    }

    /**
     * Starts the station, marks the two grid cells below it with value 3
     * and adds the item of type 27, if any, to the world.
     */
    public final void onStart() {
        super.onStart();

        // wx is 40px left of the station; the two marked cells are 80px apart and 23px below it.
        double wx = x - 80 / 2.0;
        double hy = y + 23;

        // moveTo only raises a value, so cells already above 3 keep their value.
        this.markCell(wx, hy, (byte) 3);
        this.markCell(wx + 80, hy, (byte) 3);

        Pickup over = this.findItemOfType((byte) 27);
        if (over != null) {
            this.world.register(over);
        }
    }

    public final boolean hasItemFor(Actor anotherActor) {
        int count = this.items.size();
        if (count > 0) {
            double dx = anotherActor.x;
            double dy = anotherActor.y;
            // The probe is a shared static 30x30 box around the actor, so calls must not overlap.
            probeRect.left = dx - 15;
            probeRect.right = dx + 15;
            probeRect.top = dy - 15;
            probeRect.bottom = dy + 15;

            for (int i = 0; i < count; ++i) {
                if (((Pickup) this.items.elementAt(i)).intersects(probeRect)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the item closest to the actor, removing it from the station
     * when reap is set.
     */
    public final Pickup takeItem(Actor anotherActor, boolean reap) {
        Pickup rv = null;
        int count = this.items.size();
        if (count > 0) {
            // This starts at 1e7 squared px, so an item farther away than about 3162px is never
            // returned.
            double nearestDist = 1.0E7;
            Pickup item;
            double dx, dy, currentDist;
            double ax = anotherActor.x;
            double ay = anotherActor.y;

            for (int i = 0; i < count; ++i) {
                item = (Pickup) this.items.elementAt(i);
                dx = ax - item.x;
                dy = ay - item.y;
                // Squared distance is used because only the order of distances matters.
                currentDist = dx * dx + dy * dy;
                if (currentDist < nearestDist) {
                    nearestDist = currentDist;
                    rv = item;
                }
            }
        }

        if (rv != null && reap) {
            this.removeItem(rv);
        }

        return rv;
    }

    /**
     * Places a sprite item on the station at the actor's position,
     * clamped to the station area (+/-45px horizontally, 0..45px vertically),
     * records it in the model and adds it to the world.
     */
    public final void putItem(Actor actor, Pickup item) {
        double y;
        double x;

        // An item of type 27 also becomes the world overlay.
        if (item.kind == 27) {
            this.world.overlay = item;
        }

        x = actor.x;
        y = actor.y;
        final double minX = -45 + this.x;
        final double countX = 45 + this.x;
        final double minY = this.y;
        final double countY = 45 + this.y;
        // x is clamped to [this.x-45, this.x+45] and y to [this.y, this.y+45]; the max bound is
        // applied before the min bound.
        final double x2 = (x > countX) ? countX : x;

        item.setPosition(
                (x2 < minX) ? minX : x2,
                (((y > countY) ? countY : y) < minY) ? minY : ((y > countY) ? countY : y));
        this.data.addChild(item.spec);
        this.addItem(item);
        this.world.register(item);
    }

    /**
     * Inserts an item into the items vector ordered by Y position.
     * Sets the item's station and world references before adding.
     */
    private void addItem(Pickup item) {
        item.holder = this;
        item.world = this.world;

        int max1 = this.items.size();
        double sortKey1 = item.y;

        for (int index1 = 0; index1 < max1; ++index1) {
            // The item goes before the first item whose y is equal or greater, so an item with the
            // same y goes ahead of the existing ones.
            if (((Pickup) this.items.elementAt(index1)).y >= sortKey1) {
                this.items.insertElementAt(item, index1);
                return;
            }
        }

        this.items.addElement(item);
    }

    /**
     * Removes all items matching the given type from the station.
     * Scans backwards through the items vector for safe removal during iteration.
     */
    public final void releaseIfKind(byte type) {
        // The loop walks backwards because removeItem shrinks the vector; going forwards would
        // skip the element after each removal.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            Pickup item = (Pickup) this.items.elementAt(i);
            if (item.kind == type) {
                this.removeItem(item);
            }
        }
    }

    /**
     * Removes a single item from the station's items vector,
     * from the model's children list and from the world.
     */
    private void removeItem(Pickup item) {
        this.items.removeElement(item);
        // The item's spec is also removed from the model, so the model and the items stay in
        // step.
        this.data.children.removeElement(item.spec);
        this.world.unregister(item);
    }

    /**
     * Searches items for the first Pickup matching the given type.
     * Returns null if no match is found.
     */
    public final Pickup findItemOfType(byte type) {
        int length = this.items.size();
        for (int i = 0; i < length; ++i) {
            Pickup item = (Pickup) this.items.elementAt(i);
            if (item.kind == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Runs the per-frame logic of every item.
     */
    public final void update() {
        int length = this.items.size();
        for (int i = 0; i < length; ++i) {
            ((Pickup) this.items.elementAt(i)).update();
        }
    }

    /**
     * Draws the station, then the base sprite
     * and all item sprites over it.
     */
    public final void draw() {
        int length;
        super.draw();

        if (this.baseSprite != null) {
            this.baseSprite.draw();
        }

        if (this.items != null) {
            length = this.items.size();

            for (int i = 0; i < length; ++i) {
                ((Pickup) this.items.elementAt(i)).draw();
            }
        }
    }

    /**
     * Ends all item sprites, then this station.
     */
    public final void onEnd() {
        int length;

        if (this.items != null) {
            length = this.items.size();

            for (int i = 0; i < length; ++i) {
                ((Pickup) this.items.elementAt(i)).onEnd();
            }
        }

        super.onEnd();
    }
}
