/**
 * Cooldown unit that joins the mid layer after the base onStart, and is queued for removal from
 * the grid sorter after the base onEnd.
 */
abstract class LinkedPiece extends AbstractCooldownUnit {

   
    public LinkedPiece(Room world, EntitySpec actorType, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], Bounds neighbors[]) {
        super(world, actorType, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors);
    }

    public void onStart() {
        super.onStart();
        addToMidLayer();
    }

    /**
     * Removes this piece from the grid sorter after the base onEnd.
     */
    public void onEnd() {
        super.onEnd();
        this.world.grid.sorter.markForRemoval(this);
    }

    /**
     * Delegates cell marking to the room's grid.
     */
    public final void markCell(double x, double y, byte layer) {
        this.world.grid.markCell(x, y, layer);
    }
}
