import java.util.Vector;

abstract class Creature extends CollidableSprite {
    private static Bounds bounds = new Bounds(-240.0, -400.0, 480.0, 800.0);
    private static BoundingBox hitTester = new BoundingBox();

    /**
     * Hit area is a 480x800 box centred on this walker.
     */
    public final boolean isWithinScreenOf(Actor enemy) {
        Creature.hitTester.setAround(this, bounds);
        return Creature.hitTester.contains(enemy.x, enemy.y);
    }

    public Creature(Room world, double offsets[], double sizeData[], int intData[], int neighborCounts[], int neighborMap[][], Bounds neighbors[], byte kind) {
        super(world, 0.0, 0.0, offsets, sizeData, intData, neighborCounts, neighborMap, neighbors, kind);
    }

    /**
     * Tries candidate cells in turn. Stops with true at the first cell where isSolid() returns
     * false; returns false if none is found.
     */
    protected final boolean placeOnFreeCell(byte[] MapValues) {
        Cell cellPos = new Cell();
        Vector candidateCells = this.world.freeCells();
        while (candidateCells.size() > 0 && this.world.nextCell(candidateCells, MapValues, cellPos)) {
            this.setPosition(Room.cellToX(cellPos.column), Room.cellToY(cellPos.row));
            if (this.isSolid()) continue;
            return true;
        }
        return false;
    }

    public abstract boolean place();

    /**
     * Checks in order: the layer's collisions, then static hit boxes, then grid cells under the box
     * corners. Corners beyond the right or bottom edge are skipped, and a box whose top-left lies
     * off the map is never blocked by cells.
     */
    protected final boolean isBlocked() {
        boolean hit;
        if (this.world.grid.layer.resolveCollisions(this)) {
            return true;
        }
        HitBoxList hitboxes = this.world.grid.blockers;
        BoundingBox currentBox = this.hitBox;
        int i = 0;
        while (true) {
            if (i >= hitboxes.count) {
                hit = false;
                break;
            }
            if (hitboxes.hitBoxes[i].intersects(currentBox)) {
                hit = true;
                break;
            }
            ++i;
        }
        if (hit) {
            return true;
        }
        PathGrid grid = this.world.grid;
        BoundingBox box = this.hitBox;
        // Cells are 80 pixels wide; a value of 4 or more blocks movement.
        if (box.left >= 0.0 && box.left < grid.game.width && box.top >= 0.0 && box.top < grid.game.height) {
            int leftIndex = (int)box.left / 80;
            int topIndex = (int)box.top / 80;
            if (grid.cellGrid[leftIndex][topIndex] >= 4) {
                return true;
            }
            boolean inRight = box.right < grid.game.width;
            int rightIndex = (int)box.right / 80;
            if (inRight) {
                if (grid.cellGrid[rightIndex][topIndex] >= 4) {
                    return true;
                }
            }
            if (box.bottom < grid.game.height) {
                int bottomIndex = (int)box.bottom / 80;
                if (grid.cellGrid[leftIndex][bottomIndex] >= 4 || inRight && grid.cellGrid[rightIndex][bottomIndex] >= 4) {
                    return true;
                }
            }
        }
        return false;
    }
}
