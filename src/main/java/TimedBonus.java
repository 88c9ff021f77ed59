final class TimedBonus extends OverlayActor {

    private static int[] spriteIdsA = new int[]{192, 191};
    private static int[] spriteIds = new int[]{186};
    private static double[] startOffsetX = new double[]{-35, -35};
    private static double[] startOffsetY = new double[]{-40, -40};

    private final static AnchorPoint[] hitboxes;
    private int countdown = 0;

    @Override
    protected final void attach(final ActorType a_type) {
    }

    static {
        hitboxes = new AnchorPoint[]{new AnchorPoint(-30, -30, 65, 84), new AnchorPoint(-30, -30, 75, 84)};
    }

    /**
     * The overlay sprite sits 23 units right of the container's first start offset.
     */
    public TimedBonus(final Game a_world, final ActorType a_type) {

        super(a_world, a_type, TimedBonus.startOffsetX, TimedBonus.startOffsetY, TimedBonus.spriteIdsA, ActorFactory.zeroPair, ActorFactory.pairFrames, TimedBonus.hitboxes);
        this.overlay = ActorSprite.createDefault(this.world, this.x + 23 + TimedBonus.startOffsetX[0], this.y + TimedBonus.startOffsetY[0], TimedBonus.spriteIds);
        this.updateBounds();

    }

    public final void onStart() {

        super.onStart();

        // Marks four grid cells in a 2x2 block with value 2, 80 apart, starting 40 left of the bonus.
        double trackX = this.x - 40, nextTrackX = trackX + 80;

        this.moveTo(trackX, this.y, (byte) 2);
        this.moveTo(nextTrackX, this.y, (byte) 2);
        this.moveTo(trackX, this.y + 80, (byte) 2);
        this.moveTo(nextTrackX, this.y + 80, (byte) 2);

    }

    public final void beginTimer() {

        this.setFrame(1);
        // 130 ticks of countdown, measured from frame 1, which marks the timer as running.
        this.countdown = 130;

        if (this.isSelected()) {
            hud.play(17);
        }

    }

    public final boolean isRunning() {
        return this.frame == 1;
    }

    public final void update() {

        // Frame 1 doubles as the running flag. Changing frames elsewhere starts or stops the timer
        // without resetting countdown.
        if (this.isRunning() && --this.countdown <= 0) {

            this.setFrame(0);
            this.countdown = 0;

            if (this.isSelected()) {
                hud.play(18);
            }

        }

    }

}
