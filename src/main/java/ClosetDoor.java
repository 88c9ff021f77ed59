final class ClosetDoor extends LinkedPiece {
    private static int[] spriteIds = new int[]{207, 207};
    private static int[] frameIndices = new int[]{0, 2};
    private static final double[] offsetsX = new double[]{-8, -9};
    private static final double[] offsetsY = new double[]{-66, -66};
    private static final Bounds[] bounds = new Bounds[]{new Bounds(-8, -12, 16, 18), new Bounds(-8, -12, 16, 18)};
    Closet closet;

    protected final void attach(EntitySpec type) {
    }

    public ClosetDoor(Room game, ClosetSpec mapArea, Closet owner, int x) {
        super(game, mapArea, offsetsX, offsetsY, spriteIds, frameIndices, AnimatedSprite.defaultFlags, bounds);
        // The animation row selects the side: 0 places the flyer 44 units to the left, and any
        // other value places it 44 units to the right, mirrored. It also starts 30 units lower.
        this.kind = 4;
        this.closet = owner;
        this.animation = x;
        this.y += 30;
        if (this.animation == 0) {
            this.x -= 44;
        } else {
            this.x += 44;
        }

        // Bounds are rebuilt after the position changes so that hit tests use the moved position.
        this.updateBounds();
    }

    public final boolean onCollide(CollidableSprite msg) {
        this.notifyAfterContact(msg, 4);
        return true;
    }

    /**
     * The owner is activated once the message's x is within 8 units of the flyer, or past it, on
     * the flyer's own side.
     */
    public final void tryClose(CollidableSprite msg) {
        if (this.animation == 0) {
            if (msg.x < this.x + 8) {
                this.closet.close();
            }
        } else if (msg.x > this.x - 8) {
            this.closet.close();
        }

    }
}
