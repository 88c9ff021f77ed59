/**
 * Sets up the boy hero. The constructor hands Actor fixed animation, offset, hit-box and sprite
 * tables, fills inherited fields with text, sound and image ids, and builds the body pickup from
 * an EntitySpec of kind 60. applyEffect and onFrameUpdate both stop the walk, but each speaks a
 * line only on its own first call, and the partner answers only when the level index is above 0.
 * useItem adds a one-time remark when a picked-up item is of kind 48 or 49, and getPartner always
 * returns girl.
 */
final class Boy extends Actor {

    private static final int[] frameIndices = {14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 19, 20, 21, 22, 23, 14, 15, 16, 17, 18, 34, 35, 36, 37, 38, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 43, 44, 45, 44, 43, 47, 46, 47, 42, 39, 40, 41, 48, 48, 48};
    private static final double[] offsetsX = {-20, -20, -20, -20, -19, -23, -25, -26, -21, -21, -25, -25, -22, -26, -27, -24, -25, -26, -22, -20, -21, -21, -21, -21, -21, -21, -21, -21, -22, -24, -25, -25, -26, -24, -23, -20, -20, -20, -22, -23, -20, -30, -31, -34, -21, -27, -31, -30, -31, -31, -31, -31, -20.5, -20.5, -20.5};
    private static final double[] offsetsY = {-53, -54, -54, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -53, -54, -54, -53, -53, -52, -52, -52, -52, -52, -53, -53, -53, -53, -53, -52, -52, -52, -52, -52, -55, -55, -55, -55, -55, -54, -55, -54, -61, -50, -49, -49, -42, -43, -44};

    private static final Bounds defaultBounds = new Bounds(-12.0, -20.0, 24.0, 24.0);
    /**
     * Every entry is the same defaultBounds object, so changing that one Bounds changes the box at
     * every index.
     */
    private static final Bounds[] boundsArray = {
            defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
            defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
            defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
            defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds,
            defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds, defaultBounds};
    /**
     * spriteIds, xShifts and yShifts each hold 19 entries and are passed side by side to Actor.
     */
    private static final int[] spriteIds = { 86, 87, 84, 87, 86, 85, 84, 85, 96, 97, 94, 97, 96, 95, 94, 95, 88, 88, 88};
    private static final double[] xShifts = { 10, -2, -10, -14, -16, -16, -10, 0, 9, -3, -11, -15, -17, -17, -11, -1,  -10, -10, -10};
    private static final double[] yShifts = { -36, -42, -42, -42, -36, -28, -26, -28, -37, -43, -43, -43, -37, -29, -27, -29,  -16, -17, -18};

    /**
     * Nothing in this class resets these flags or counters, so each line they guard is spoken at
     * most once per Boy.
     */
    private boolean ruleOneFired;
    private boolean ruleTwoFired;
    private int triggerCountA;
    private int triggerCountB;

    public Boy() {
        super(offsetsX, offsetsY, frameIndices, frameFlags, frameTable, boundsArray, (byte) 6, 310, spriteIds, xShifts, yShifts, 1.5);
        pulseBase = 0;
        hurtTextId = 100;
        fearWarningTextId = 98;
        carriedOffTextId = 104;
        bubbleId = 159;
        faintTextId = 102;
        spareCounterM = 103;
        frameCounterA = 289;
        frameCounterB = 313;
        // The cast requires the spec of kind 60 to create a Pickup, and that Pickup is created
        // with a null room.
        body = (Pickup) new EntitySpec((byte) 60).createActor(null);
        speechStyle = fonts[6];
        hurtSoundId = 10;
        faintSoundId = 11;
        screamSoundId = 30;
        initHistory(30);
        imageSlot = 317;
    }


    public final void applyEffect() {
        stopMoving();
        // The counter goes up before the test, so only the first call speaks and later calls
        // only stop the walk.
        if (++triggerCountA == 1) {
            say(90);
            // The partner answers only from stage 1 on.
            if (Controls.levelIndex > 0) getPartner().say(87);
        }
    }
    public final void onFrameUpdate() {
        stopMoving();
        
        // Works like applyEffect, with its own counter, so only the first call speaks.
        if (++triggerCountB == 1) {
            say(92);
            if (Controls.levelIndex > 0) getPartner().say(87);
        }
    }
    public final Actor getPartner() {
        return girl;
    }

    /**
     * A remark follows only a successful pickUp. Kinds other than 48 and 49 are picked up
     * silently, and each of the two remarks has its own flag.
     */
    public final void useItem(Pickup event) {
        if (pickUp(event)) {
            switch (event.kind) {

                case 48: 
                    if (!ruleOneFired) {
                        say(150, 50);
                        ruleOneFired = true;
                    }
                    break;
                case 49:
                    if (!ruleTwoFired) {
                        say(151, 50);
                        ruleTwoFired = true;
                    }
                    break;
            }
        }
    }
}
