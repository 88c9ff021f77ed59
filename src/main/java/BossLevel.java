/**
 * Boss actor whose animation tables are parallel arrays indexed by frame number; all four
 * per-frame tables hold 55 entries and must stay the same length.
 */
final class BossLevel extends Actor {
	/**
	 * Tile index drawn for each animation frame; the same position in offsetYs, offsetXs and
	 * frames describes that frame.
	 */
	private static final int[] tileIndices = {
		49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 54, 
		55, 56, 57, 58, 49, 50, 51, 52, 53, 69, 70, 71, 72, 73, 64, 65, 
		66, 67, 68, 69, 70, 71, 72, 73, 78, 79, 80, 79, 78, 82, 81, 82, 
		77, 74, 75, 76, 83, 83, 83
	};
	private static final double[] offsetYs = {
		-25, -25, -25, -25, -25, -24, -23, -23, -23, -23, -25, -25, 
		-25, -25, -25, -26, -26, -27, -27, -27, -23, -23, -23, -23, 
		-23, -23, -23, -23, -22, -22, -25, -25, -25, -24, -24, -25, 
		-25, -25, -26, -26, -25, -26, -30, -29, -23, -23, -30, -26, 
		-30, -30, -30, -30, -25, -25, -25
	};
	private static final double[] offsetXs = {
		-59, -59, -59, -59, -59, -58, -59, -59, -57, -57, -53, -53, 
		-53, -53, -53, -58, -59, -59, -57, -57, -59, -59, -59, -59, 
		-59, -56, -55, -55, -56, -56, -53, -53, -54, -53, -54, -56, 
		-55, -55, -56, -56, -61, -59, -56, -59, -61, -58, -55, -58, 
		-59, -53, -50, -49, -42, -43, -44
	};
	/**
	 * Every frame shares one hit box, so changing it changes collision for the whole animation.
	 */
	private static final AnchorPoint defaultFrame = new AnchorPoint(-12.0, -20.0, 24.0, 24.0);
	private static final AnchorPoint[] frames = {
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

    public BossLevel () {
        super(offsetYs, offsetXs, tileIndices, baseFrameSet, baseAnchorSet, frames, (byte) 7, 311, spawnIds, speedsX, speedsY, 1.0);
        // Stats are set after the super call, so they replace anything the Actor constructor
        // assigned.
        hitPoints = 16;
        standFrame = 101;
        walkFrame = 99;
        attackFrame = 105;
        deathFrame = 158;
        hurtFrame = 103;
        jumpFrame = 102;
        nameTextId = 290;
        portraitId = 312;
        // The effect sprite comes from a type 61 actor created with no owning game.
        effectSprite = (Sprite) new ActorType((byte) 61).createActor((Game) null);
        nameFont = fonts[5];
        attackPower = 8;
        defense = 9;
        reward = 29;
        setCooldown(40);
        musicId = 318;
    }

    /**
     * Each call advances timerStep first, so the first call runs case 1; every later step picks
     * its animation from the current stage.
     */
    public final void advanceTimer () {
        resetPose();
        switch(++timerStep) {
        case 1:
        	animation = 84;
        	// The partner's animation is switched only once its stage is above zero.
        	if (partnerActor.stage > 0) {
        		partnerActor.animation = 91;
        	}
            break;
        case 2:
        // Case 2 and any higher step share the stage-based choice; a stage other than 0 or 1
        // leaves the animation as resetPose set it.
        default:
        	switch(stage) {
        	case 0:
        		animation = 84;
        		break;
        	case 1:
        		animation = 85;
        		break;
        	}
        }
    }
    
    public final void advancePhase() {
    	resetPose();
        // Step 0 is never reached after the pre-increment, so only steps 1 to 3 set an animation;
        // later steps keep the reset pose.
        switch(++phaseStep) {
        case 1:
        	animation = 86;
        	break;
        case 2:
        	animation = 88;
        	break;
        case 3:
        	animation = 89;
        	break;
        case 0:
        default:
            break;
        }
    }
    
    public final Actor getNextScene() {
        return Story.companion;
    }
    
    /**
     * Each line is spoken at most once per instance; the flags stay set for the actor's lifetime.
     */
    public final void onCollision (Sprite sprite) {
    	if (isHitBy(sprite)) {
        	switch(sprite.kind) {
        	case 50:
        		if (!introShown) {
        			say(152, 50);
        			introShown = true;
        			break;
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
