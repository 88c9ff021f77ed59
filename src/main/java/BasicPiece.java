class BasicPiece extends Unit {
    public BasicPiece(Game world, ActorType actorType, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], AnchorPoint neighbors[]) {
        super(world, actorType, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors);
    }

    /**
     * Syncs position after the base refresh so that the synced values win.
     */
    public void refresh() {
        super.refresh();
        syncPosition();
    }

    /**
     * The Unit tick queues this piece for removal from the layer, and then it leaves the sorter.
     */
    public void tick() {
        super.tick();
        this.world.grid.sorter.remove(this);
    }

    protected void attach(ActorType prototype) {
    }
}
