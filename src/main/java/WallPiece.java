abstract class WallPiece extends GridObject {

    protected final void attach(EntitySpec prototype) {
    }

    /**
     * updateBounds() runs only after the superclass has been fully built.
     */
    public WallPiece(Room world, EntitySpec actorType, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], Bounds neighbors[]) {
        super(world, actorType, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors);
        updateBounds();
    }
}
