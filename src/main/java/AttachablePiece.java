abstract class AttachablePiece extends GridObject {

    protected final void attach(ActorType prototype) {
    }

    /**
     * updateBounds() runs only after the superclass has been fully built.
     */
    public AttachablePiece(Game world, ActorType actorType, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], AnchorPoint neighbors[]) {
        super(world, actorType, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors);
        updateBounds();
    }
}
