abstract class LinkedPiece extends AbstractCooldownUnit {

   
    public LinkedPiece(Game world, ActorType actorType, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], AnchorPoint neighbors[]) {
        super(world, actorType, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors);
    }

    public void refresh() {
        super.refresh();
        syncPosition();
    }

    /**
     * Removes this piece from the grid sorter after the base tick each frame.
     */
    public void tick() {
        super.tick();
        this.world.grid.sorter.remove(this);
    }

    /**
     * Only marks the grid cell; the piece's own coordinates are not changed here.
     */
    public final void moveTo(double x, double y, byte layer) {
        this.world.grid.markCell(x, y, layer);
    }
}
