/**
 * Runs a two-frame container, where frame 0 is shut and frame 1 is open. onStart marks four grid
 * cells. open switches to frame 1 and starts a countdown, and update decrements it and returns to
 * frame 0 when it runs out. Sounds 17 and 18 play only when isInWatchedRoom holds.
 */
final class Coffin extends OverlayActor {

    private static int[] spriteIdsA = new int[]{192, 191};
    private static int[] spriteIds = new int[]{186};
    private static double[] startOffsetX = new double[]{-35, -35};
    private static double[] startOffsetY = new double[]{-40, -40};

    private final static Bounds[] hitboxes;
    private int countdown = 0;

    @Override
    protected final void attach(final EntitySpec a_type) {
    }

    static {
        hitboxes = new Bounds[]{new Bounds(-30, -30, 65, 84), new Bounds(-30, -30, 75, 84)};
    }

    public Coffin(final Room a_world, final EntitySpec a_type) {

        super(a_world, a_type, Coffin.startOffsetX, Coffin.startOffsetY, Coffin.spriteIdsA, AnimatedSprite.zeroPair, AnimatedSprite.pairFrames, Coffin.hitboxes);
        // The overlay sits 23 pixels right of the first frame's x offset, which puts it at x-12,
        // y-40.
        this.overlay = ActorSprite.createDefault(this.world, this.x + 23 + Coffin.startOffsetX[0], this.y + Coffin.startOffsetY[0], Coffin.spriteIds);
        this.updateBounds();

    }

    public final void onStart() {

        super.onStart();

        // Marks four grid cells in a 2x2 block with value 2, 80 apart, starting 40 left of the bonus.
        double trackX = this.x - 40, nextTrackX = trackX + 80;

        this.markCell(trackX, this.y, (byte) 2);
        this.markCell(nextTrackX, this.y, (byte) 2);
        this.markCell(trackX, this.y + 80, (byte) 2);
        this.markCell(nextTrackX, this.y + 80, (byte) 2);

    }

    public final void open() {

        this.setFrame(1);
        // Update closes the coffin on the 130th call after opening. Calling open again restarts
        // the count.
        this.countdown = 130;

        if (this.isInWatchedRoom()) {
            soundPool.play(17);
        }

    }

    public final boolean isOpen() {
        return this.frame == 1;
    }

    public final void update() {

        if (this.isOpen() && --this.countdown <= 0) {

            this.setFrame(0);
            this.countdown = 0;

            if (this.isInWatchedRoom()) {
                soundPool.play(18);
            }

        }

    }

}
