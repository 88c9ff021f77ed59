/**
 * The girl (kind 7), Boy's partner. Her animation tables are parallel arrays indexed by frame
 * number; all four per-frame tables hold 55 entries and must stay the same length.
 */
final class Girl extends Actor {
	/**
	 * Tile index drawn for each animation frame; the same position in offsetsX, offsetsY and
	 * frames describes that frame.
	 */
	private static final int[] tileIndices = {
		49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 54, 
		55, 56, 57, 58, 49, 50, 51, 52, 53, 69, 70, 71, 72, 73, 64, 65, 
		66, 67, 68, 69, 70, 71, 72, 73, 78, 79, 80, 79, 78, 82, 81, 82, 
		77, 74, 75, 76, 83, 83, 83
	};
	private static final double[] offsetsX = {
		-25, -25, -25, -25, -25, -24, -23, -23, -23, -23, -25, -25, 
		-25, -25, -25, -26, -26, -27, -27, -27, -23, -23, -23, -23, 
		-23, -23, -23, -23, -22, -22, -25, -25, -25, -24, -24, -25, 
		-25, -25, -26, -26, -25, -26, -30, -29, -23, -23, -30, -26, 
		-30, -30, -30, -30, -25, -25, -25
	};
	private static final double[] offsetsY = {
		-59, -59, -59, -59, -59, -58, -59, -59, -57, -57, -53, -53, 
		-53, -53, -53, -58, -59, -59, -57, -57, -59, -59, -59, -59, 
		-59, -56, -55, -55, -56, -56, -53, -53, -54, -53, -54, -56, 
		-55, -55, -56, -56, -61, -59, -56, -59, -61, -58, -55, -58, 
		-59, -53, -50, -49, -42, -43, -44
	};
	/**
	 * Every frame shares one hit box, so changing it changes collision for the whole animation.
	 */
	private static final Bounds defaultFrame = new Bounds(-12.0, -20.0, 24.0, 24.0);
	private static final Bounds[] frames = {
        defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame,
        defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame,
        defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame,
        defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame,
        defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame,
        defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame,
        defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame, defaultFrame
    };
	/**
	 * Spawn ids pair by index with speedsX and speedsY; all three arrays hold 19 entries and must
	 * stay aligned.
	 */
	private static final int[] spawnIds = {91, 92, 89, 92, 91, 90, 89, 90, 96, 97, 94, 97, 96, 95, 94, 95, 93, 93, 93};
    private static final double[] speedsX = {7, -4, -10, -14, -14, -11, -10, -6, 6, -5, -11, -15, -15, -12, -11, -7, -10, -10, -10};
    private static final double[] speedsY = {-36, -42, -42, -42, -36, -29, -26, -29, -37, -43, -43, -43, -37, -30, -27, -30, -14, -15, -16};
    private boolean introShown;
    private boolean hurtShown;
    private int timerStep;
    private int phaseStep;

    public Girl () {
        super(offsetsX, offsetsY, tileIndices, frameFlags, frameTable, frames, (byte) 7, 311, spawnIds, speedsX, speedsY, 1.0);
        // Stats are set after the super call, so they replace anything the Actor constructor
        // assigned.
        pulseBase = 16;
        hurtTextId = 101;
        fearWarningTextId = 99;
        carriedOffTextId = 105;
        bubbleId = 158;
        faintTextId = 103;
        spareCounterM = 102;
        frameCounterA = 290;
        frameCounterB = 312;
        // The body item comes from a type 61 spec created with no owning game.
        body = (Pickup) new EntitySpec((byte) 61).createActor(null);
        speechStyle = fonts[5];
        hurtSoundId = 8;
        faintSoundId = 9;
        screamSoundId = 29;
        initHistory(40);
        imageSlot = 318;
    }

    /**
     * Each call advances timerStep first, so the first call runs case 1; every later step picks
     * its line from the current stage.
     */
    public final void applyEffect () {
        stopMoving();
        switch(++timerStep) {
        case 1:
        	say(84);
        	// The partner answers only once the stage is above zero.
        	if (Controls.levelIndex > 0) {
        		getPartner().say(91);
        	}
            break;
        // Step 2 and any higher step share the stage-based choice; a stage other than 0 or 1
        // says nothing.
        default:
        	switch(Controls.levelIndex) {
        	case 0:
        		say(84);
        		break;
        	case 1:
        		say(85);
        		break;
        	}
        }
    }
    
    public final void onFrameUpdate() {
    	stopMoving();
        // Step 0 is never reached after the pre-increment, so only steps 1 to 3 say a line; later
        // steps only stop the walk.
        switch(++phaseStep) {
        case 1:
        	say(86);
        	break;
        case 2:
        	say(88);
        	break;
        case 3:
        	say(89);
        	break;
        default:
            break;
        }
    }
    
    public final Actor getPartner() {
        return boy;
    }
    
    /**
     * Each line is spoken at most once per instance; the flags stay set for the actor's lifetime.
     */
    public final void useItem (Pickup sprite) {
    	if (pickUp(sprite)) {
        	switch(sprite.kind) {
        	case 50:
        		if (!introShown) {
        			say(152, 50);
        			introShown = true;
        		}
        		break;
        	
        	case 51:
        		if (!hurtShown) {
        			say(153, 50);
        			hurtShown = true;
        		}
        		break;
        	}
    	}
    }
}
