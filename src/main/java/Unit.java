abstract class Unit extends CollidableSprite {

    /**
     * The position and kind come from the prototype; attach runs after the super constructor, so
     * subclass fields initialised there are already set.
     */
    public Unit(Room world, EntitySpec actorType, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], Bounds neighbors[]) {
        super(world, actorType.x, actorType.y, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors, actorType.kind);
        this.attach(actorType);
    }

    /**
     * Joins the layer, the list that pawns touch.
     */
    public void onStart() {
        super.onStart();
        this.world.grid.layer.add(this);
    }

    /**
     * Does not call the base onEnd; it only queues this unit for removal from the layer.
     */
    public void onEnd() {
        this.world.grid.layer.markForRemoval(this);
    }

    protected abstract void attach(EntitySpec actorType);
}
