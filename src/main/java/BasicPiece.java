class BasicPiece extends Unit {
    public BasicPiece(Room world, EntitySpec actorType, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], Bounds neighbors[]) {
        super(world, actorType, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors);
    }

    /**
     * Joins the sorter after the base onStart has put it in the layer.
     */
    public void onStart() {
        super.onStart();
        addToMidLayer();
    }

    /**
     * The Unit onEnd queues this piece for removal from the layer, and then it leaves the sorter.
     */
    public void onEnd() {
        super.onEnd();
        this.world.grid.sorter.markForRemoval(this);
    }

    protected void attach(EntitySpec prototype) {
    }
}
