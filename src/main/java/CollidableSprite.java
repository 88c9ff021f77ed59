/**
 * Sprite with a collision shape per frame. Every change of frame or position refits the movement
 * box from shapes, and that box answers intersection and point tests while the actor is visible.
 * Subclasses override onCollide and isSolid; the base versions answer false.
 */
class CollidableSprite extends AnimatedSprite {
    public static final Bounds[] defaultShape = new Bounds[]{new Bounds(0.0d, 0.0d, 0.0d, 0.0d)};
    private Bounds[] shapes;
    BoundingBox hitBox = new BoundingBox();

    public CollidableSprite(Room level, double posX, double posY, double[] frameOffsets, double[] altOffsets,
                   int[] frames, int[] frameIndices, int[][] animGrid, Bounds[] shapes, byte alignment) {
        super(level, posX, posY, frameOffsets, altOffsets, frames, frameIndices, animGrid);
        this.shapes = shapes;
        // The alignment byte is stored as kind.
        this.kind = alignment;
    }

    public final void addToActiveLayer() {
        this.world.grid.sorter.add(this);
    }

    public final void addToPassiveLayer() {
        this.world.grid.backLayer.add(this);
    }

    public void setFrame(int frame) {
        this.frame = frame;
        updateBounds();
    }

    public void setPosition(double newX, double newY) {
        this.x = newX;
        this.y = newY;
        updateBounds();
    }

    public final void moveTo(Point pos) {
        setPosition(pos.x, pos.y);
    }

    public void updateBounds() {
        // frameTable maps animation and frame to a shape index, so shapes needs an entry for every
        // index it holds. setFrame and setPosition both call this after updating their fields.
        this.hitBox.setAround(this, this.shapes[this.frameTable[this.animation][this.frame]]);
    }

    public final boolean intersects(BoundingBox box) {
        // An invisible actor never collides, whatever its box holds.
        return this.visible && this.hitBox.intersects(box);
    }

    public final boolean contains(double otherX, double otherY) {
        return this.visible && this.hitBox.contains(otherX, otherY);
    }

    public boolean onCollide(CollidableSprite other) {
        return false;
    }

    protected boolean isSolid() {
        return false;
    }
}
