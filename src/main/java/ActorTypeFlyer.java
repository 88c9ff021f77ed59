final class ActorTypeFlyer extends LinkedPiece {
    private static int[] spriteIds = new int[]{207, 207};
    private static int[] frameIndices = new int[]{0, 2};
    private static final double[] offsetsX = new double[]{(double)-8, (double)-9};
    private static final double[] offsetsY = new double[]{(double)-66, (double)-66};
    private static final AnchorPoint[] bounds = new AnchorPoint[]{new AnchorPoint((double)-8, (double)-12, (double)16, (double)18), new AnchorPoint((double)-8, (double)-12, (double)16, (double)18)};
    TowerSite owner;

    protected final void attach(ActorType type) {
    }

    public ActorTypeFlyer(Game game, Plot mapArea, TowerSite owner, int x) {
        super(game, mapArea, offsetsX, offsetsY, spriteIds, frameIndices, ActorFactory.defaultFlags, bounds);
        // The animation row selects the side: 0 places the flyer 44 units to the left, and any
        // other value places it 44 units to the right, mirrored. It also starts 30 units lower.
        this.kind = 4;
        this.owner = owner;
        this.animation = x;
        this.y += (double)30;
        if (this.animation == 0) {
            this.x -= (double)44;
        } else {
            this.x += (double)44;
        }

        // Bounds are rebuilt after the position changes so that hit tests use the moved position.
        this.updateBounds();
    }

    public final boolean onCollide(Message msg) {
        this.attemptAttack(msg, 4);
        return true;
    }

    /**
     * The owner is activated once the message's x is within 8 units of the flyer, or past it, on
     * the flyer's own side.
     */
    public final void updateTarget(Message msg) {
        if (this.animation == 0) {
            if (msg.x < this.x + (double)8) {
                this.owner.activate();
            }
        } else if (msg.x > this.x - (double)8) {
            this.owner.activate();
        }

    }
}
