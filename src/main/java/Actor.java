/*
 * Runs the per-frame behaviour of a character that always works with a partner Actor: movement,
 * fear, a two-slot inventory, hits, knockdowns, being carried off, and drawing. tick drives
 * everything once per frame through a state number: 0 after resetState, 1 while moving, 2 after a
 * hit, 3 during an attack, 4 while carried, 5 after a knockdown. isActive treats every state below
 * 4 as active. Contact flows from collidesAt into onCollide on both sides, and DelayedEvent
 * objects are created with numbers that match onEvent's cases. The static score, hint flags and
 * slot counters are shared by every Actor and are restored by resetStaticCounters and
 * resetStaticFlags.
 */
import java.util.Vector;

abstract class Actor extends Pawn {
    /**
     * Fifty-five entries, all 0 or 2, filled in the static block. Boy and Girl pass them
     * to the constructor as the per-image flags; nothing in this class reads them.
     */
    static final int[] frameFlags;
    /**
     * One row per level, read by tryCombo. Items pair up by index XOR 1: in row 0, 48 pairs with
     * 49 and 50 pairs with 51.
     */
    private static byte[][] comboKeys;
    /**
     * Indexed by level. onEvent case 5 adds the entry to score after a successful combo, so level
     * 1 adds 500.
     */
    private static final int[] rewardScores;
    /**
     * Indexed by level and paid at most once through bonusCollected when an item of kind 55 to 58
     * is touched. Level 2 pays 800.
     */
    private static final int[] bonusScores;
    public static int score;
    /**
     * Shared by all Actors, so only the first bonus pickup of kinds 55 to 58 pays out until
     * resetStaticFlags clears it.
     */
    private static boolean bonusCollected;
    public static boolean tutorialSeen;
    /**
     * Indexed by state. stepAnimation only defers to Pawn when frameCount is a multiple of the entry,
     * so in state 5 it acts on every third frame and in states 0 to 4 on every frame.
     */
    private static int[] actionIntervals;
    /**
     * Indexed by direction in the same 3x3 order as the Y table. Entry 4 is (0,0), so with no
     * direction the anchor sits on the actor's position.
     */
    private static final double[] anchorOffsetX;
    private static final double[] anchorOffsetY;
    /**
     * Thirty rows indexed by animation. Rows 0 to 8 are 0 plus direction, 9 to 17 are 9 plus
     * direction (walking), 18 to 26 are 18 plus direction (hurt), and 27 to 29 are the fixed
     * animations set by enterState or resetBounds, triggerKnockdown and enterCarryState. The null
     * rows 4, 13 and 22 belong to direction 4.
     */
    public static final int[][] frameTable;
    private static final int[][] altFrameTable;
    private static final int[] layerIndex;
    private static double[] spawnOffsetA;
    private static double[] spawnOffsetB;
    private static double[] spawnOffsetC;
    static int messageChannel;
    static int stateChannel;
    static int healthChannel;
    private static final double halfPi;
    /**
     * The first three hint flags are static and shared by every Actor. The fourth hint's flag is
     * per instance.
     */
    private static boolean hintShown1;
    private static boolean hintShown2;
    private static boolean hintShown3;
    /**
     * Integer.MAX_VALUE keeps the fourth hint disabled until postponeLastHint sets a real
     * tick.
     */
    private int nextHintTime = Integer.MAX_VALUE;
    private boolean hintShown4;
    /**
     * tick only runs while activeStage equals level (see isInPlay). resetTurnState sets activeStage back to
     * level, except while knocked down with a partner that is not slowed.
     */
    private int activeStage;
    /**
     * Jitter radius used by draw in state 3. It is 0 for attack type 0 and 10 for the other types.
     */
    private double shakeRadius;
    /**
     * Kept between 0 and 1 by addFear. Above 0.8 a cue plays, and going past 1 triggers a
     * knockdown.
     */
    private double fear = 0.0;
    /**
     * A countdown for animPhase. Negative values run a recovery flicker set by addFear, and
     * positive values run the normal toggle in tick.
     */
    private int animTimer;
    private int animPhase;
    private int idleTicks;
    int portraitImageId;
    int frameCounterA;
    int frameCounterB;
    int pulseBase;
    int hurtTextId;
    int fearWarningTextId;
    int carriedOffTextId;
    int bubbleId;
    int faintTextId;
    int spareCounterM;
    private int cooldown;
    int actionCooldown;
    private byte curItemType;
    private byte pairedItemType;
    /**
     * Scales the sideways wobble while boosted. startBoost sets it to 1.6, and each boosted moving
     * tick subtracts 1.6/700, so it reaches zero after 700 moving ticks.
     */
    private double dashEnergy;
    /**
     * Three sine waves of different amplitude and rate are summed to make the boost wobble. Their
     * largest combined swing is 1.6 × (2 + 3.2 + 2.53), about 12.4 units.
     */
    private double wobbleAmplitudeA = 2.0;
    private double wobblePhaseA;
    private double wobbleRateA = 0.77;
    private double wobbleAmplitudeB = 3.2;
    private double wobblePhaseB;
    private double wobbleRateB = 0.58;
    private double wobbleAmplitudeC = 2.53;
    private double wobblePhaseC;
    private double wobbleRateC = 0.22;
    /**
     * Counts down from 700 after startBoost. While it is positive, movement uses three quarters of
     * speed plus the wobble.
     */
    private int boostTimer = 0;
    private int slowTimer = 0;
    /**
     * Positive values count the knockdown down (600 from a kind 24 hazard). It then jumps to -5
     * and counts up to 0, when resetBoost restores speed. Zero means normal play.
     */
    private int transformTimer;
    private int itemCount = 0;
    /**
     * Keys (kind 27) carried. Entering the exit room with one marks a key as used.
     */
    int keyCount;
    /**
     * At most two items. unequipItem shifts later entries down so the slots stay packed from index
     * 0, and drawHud, tryCombo and dropFirstItem rely on items[0] being the oldest item.
     */
    private Pickup[] items = new Pickup[2];
    boolean armored;
    boolean hasItem30;
    boolean hasItem36;
    private boolean hasItem28;
    private boolean hasItem46;
    private boolean hasItem40;
    private boolean hasItem29;
    private boolean hasItem32;
    private boolean slowed;
    int item33Count;
    private int item45Count;
    private int item35Count;
    Pickup lastWeapon;
    Pickup body;
    Pickup pendingEntity;
    /**
     * Set on the partner while this actor holds an item of kind 60 or 61. It makes isInPlay false,
     * so the partner's tick returns at once.
     */
    private boolean bodyCarried;
    /**
     * Set on the partner when this actor puts down its body (kind 60 or 61). In state 5 the
     * partner then gets up where the body has landed.
     */
    private boolean bodyDropped;
    /**
     * 0 means off. Case 69 of onCollide starts it at 1, and each moving tick advances it until it
     * wraps back to 0 at 180.
     */
    private int flashTimer;
    /**
     * Set by moveToPartnerSite and consumed by onEvent case 3, which boards that site and clears
     * it again.
     */
    private Closet carrierRef;
    private CollidableSprite creatureForm;
    /**
     * Hittable: not knocked down and in a state below 4. tick recomputes both flags every frame.
     */
    boolean canBeHit;
    /**
     * Targetable: hittable and outside any site.
     */
    boolean targetable;
    /**
     * The sideways wobble of the carried state, set by enterCarryState.
     */
    private Controller mover;
    /**
     * Set by liftUp at carried tick 40: the wings show until putDown.
     */
    private boolean lifted;
    /**
     * One step in the pushing actor's direction, filled in by onCollide cases 6 and 7.
     */
    private byte[] pushSequence = new byte[2];
    /**
     * After a site's front panel is used, the actor steps back down for 6 ticks.
     */
    private static final byte[] useSequence = {7, 6};
    /**
     * A hit holds the hurt pose for 10 ticks.
     */
    private static final byte[] hurtSequence = {4, 10};
    private int pushCooldown;
    double damageMult;
    private int attackTick;
    /**
     * While carried, steers toward the partner once the partner is in the same room with a target.
     */
    private OrbitMotion bubbleTracker;
    /**
     * When set, carries the actor to a chosen free spot. Arrival ends the carried state.
     */
    private LinearMover pendingAction;
    /**
     * Counts consecutive carried ticks spent overlapping the partner. Six in a row resolve the
     * encounter.
     */
    private int partnerWait;
    /**
     * -1 means empty. Case 59 of onCollide uses a stored slot once, then resets it to -1.
     */
    int heldItemSlot = -1;
    /**
     * Next message slot for unassigned markers. It starts at 63 after resetStaticCounters and
     * stops rising at 83.
     */
    private static int nextItemSlot;
    /**
     * Next variant for unassigned kind 21 markers. It starts at 30 and stops rising at 56, after
     * which every new marker gets 56.
     */
    private static int itemLevelCap;
    int spareIntP;
    int spareIntQ;
    int itemCountBonus;
    int hurtSoundId;
    int faintSoundId;
    int screamSoundId;
    /**
     * 4 means no movement and 10 means head toward the aim point. Other values are grid directions
     * that index directionAngles.
     */
    int moveDirIndex = 4;
    private double aimX;
    private double aimY;
    /**
     * Successful steps since the last aimAt. Walking without a script stops after more than 8
     * steps.
     */
    private int moveSteps;
    /**
     * One latch per proximity index. Nothing in this class clears a flag once set, so each index
     * starts an attack at most once per Actor.
     */
    private boolean[] triggered = new boolean[3];
    private int lastHurtTextTick;
    /**
     * historyX, historyY and historyTargets form a ring buffer of historyLength entries.
     * historyHead is the next write slot, and historyCount saturates at historyLength.
     */
    private int historyLength;
    private int historyCount;
    private double[] historyX;
    private double[] historyY;
    private Room[] historyTargets;
    private int historyHead;
    /**
     * Cursor for popHistory: steps left to read, read position, and the room to match.
     */
    private int rewindSteps;
    private int rewindHead;
    private Room rewindTarget;
    /**
     * Margins passed to area: 60 units either side, 80 above, and 40 below the position.
     */
    private static final Bounds worldBounds = new Bounds(-60D, -80D, 120D, 120D);

    /**
     * The score, the three shared hint flags and both slot counters start over, so a new run gets
     * variants from 30 and slots from 63 again.
     */
    public static void resetStaticCounters() {
        score = 0;
        hintShown3 = false;
        hintShown2 = false;
        hintShown1 = false;
        nextItemSlot = 63;
        itemLevelCap = 30;
    }

    public static void resetStaticFlags() {
        tutorialSeen = false;
        bonusCollected = false;
        boy.resetTurnState();
        girl.resetTurnState();
    }

    /**
     * Each call removes at most one item, the first match of that kind. Kinds not listed, such as
     * 27, 29, 32, 36, 38, 60 and 61, stay carried. world and site are cleared first, so
     * unequipItem sees a null world while it restores map state.
     */
    public final void removeStartingItems() {
        world = null;
        site = null;
        removeItemOfKind((byte) 51);
        removeItemOfKind((byte) 55);
        removeItemOfKind((byte) 46);
        removeItemOfKind((byte) 56);
        removeItemOfKind((byte) 34);
        removeItemOfKind((byte) 30);
        removeItemOfKind((byte) 57);
        removeItemOfKind((byte) 31);
        removeItemOfKind((byte) 52);
        removeItemOfKind((byte) 50);
        removeItemOfKind((byte) 33);
        removeItemOfKind((byte) 28);
        removeItemOfKind((byte) 41);
        removeItemOfKind((byte) 42);
        removeItemOfKind((byte) 43);
        removeItemOfKind((byte) 45);
        removeItemOfKind((byte) 49);
        removeItemOfKind((byte) 35);
        removeItemOfKind((byte) 47);
        removeItemOfKind((byte) 48);
        removeItemOfKind((byte) 40);
        removeItemOfKind((byte) 37);
        removeItemOfKind((byte) 58);
    }

    /**
     * The phase check keeps a knocked-down actor out of tick after the reset, unless its partner
     * is slowed.
     */
    public final void resetTurnState() {
        pendingEntity = null;
        flashTimer = 0;
        inDoorway = false;
        if (state != 5 || getPartner().slowed) {
            activeStage = Controls.levelIndex;
        }
    }

    public final boolean isInPlay() {
        return activeStage == Controls.levelIndex && !bodyCarried;
    }

    public final boolean isArmored() {
        return armored;
    }

    public final boolean hasDoubleEffect() {
        return hasItem29 && hasItem32;
    }

    public abstract void applyEffect();

    public abstract void onFrameUpdate();

    /**
     * Each call while the vampire is idle pushes the last hint another 120 ticks ahead, so the hint
     * only fires after 120 ticks with no call.
     */
    public final void postponeLastHint() {
        if (!hintShown4 && vampire.isIdle()) {
            nextHintTime = Controls.frameTicks + 120;
        }
    }

    /**
     * Static tables are built by the static block before any instance exists, so layerIndex,
     * altFrameTable and the spawn offsets are ready here. standStill and resetBoost leave the
     * actor in state 0 with base speed. creatureForm stands in for the sprite while transformed.
     */
    public Actor(double[] offsetsX, double[] spawnOffsets, int[] frameDelays, int[] frameCounts, int[][] stateFrameArrays, Bounds[] boundsArrays, byte formId, int layerIndexParam, int[] shadowFrames, double[] shadowOffsetsX, double[] shadowOffsetsY, double damageMult) {
        super(offsetsX, spawnOffsets, frameDelays, frameCounts, stateFrameArrays, boundsArrays, formId,
                new AnimatedSprite(null, 0.0, 0.0, shadowOffsetsX, shadowOffsetsY, shadowFrames, layerIndex, altFrameTable),
                8.0, 16.0, 13.0);
        standStill();
        resetBoost();
        creatureForm = new WanderingEnemy(null);
        portraitImageId = layerIndexParam;
        this.damageMult = damageMult;
        this.backWing = new AnimatedSprite(world, 0.0, 0.0, spawnOffsetA, spawnOffsetC, HoveringEnemy.spriteIds, HoveringEnemy.frameOffsets, HoveringEnemy.laneIndices);
        this.frontWing = new AnimatedSprite(world, 0.0, 0.0, spawnOffsetB, spawnOffsetC, HoveringEnemy.spriteIds, HoveringEnemy.stepCounts, HoveringEnemy.laneIndices);
    }

    /**
     * Converts screen coordinates to world coordinates by unscaling and removing the scroll.
     * Clearing moveSteps lets tick walk toward the new point for up to 9 steps.
     */
    public final void aimAt(int i2, int i3) {
        aimX = screen.unfitX(i2) - Room.cameraX;
        aimY = screen.unfitY(i3) - Room.cameraY;
        moveSteps = 0;
    }

    public final void resetAim() {
        aimX = x;
        aimY = y;
    }

    /**
     * The pause menu's Continue: the sound that the menu stopped on opening plays again.
     */
    public final void resume() {
        soundPool.resume();
    }

    /**
     * Makes this the player. Unless the vampire is docking or loading it, the view switches to mode
     * 1 and follows this actor, or body while the actor is hidden. Otherwise the actor and
     * the vampire are paired.
     */
    public final void takeControl() {
        soundPool.clear();
        stopMoving();
        player = this;
        if (!vampire.isLunging(this) && !vampire.isAboutToLunge(this)) {
            Room.setMode(1);
            if (visible) {
                Room.follow(this);
                return;
            } else {
                Room.follow(body);
                return;
            }
        }
        Room.setPair(this, vampire);
    }

    /**
     * Applies only on every 64th frame (the low six bits of frameCount are zero) and only without
     * a script. At 0.025 per call, fear goes from 0 to past 1 in about 41 calls, roughly
     * 2,600 frames.
     */
    public final void addAmbientFear(double value) {
        if ((view.frameCount & 63) != 0 || script != null) return;
        addFear(value);
    }

    /**
     * A negative delta starts the recovery flicker (animTimer -12 counting up to 0). fear is
     * clamped below at 0 before the checks and above at 1 after them, so a value past 1 can still
     * trigger a knockdown. Worked example: 0.75 + 0.1 = 0.85 crosses 0.8 and plays the step cue,
     * while 0.95 + 0.1 = 1.05 knocks the actor down and is stored as 1.0.
     */
    private void addFear(double delta) {
        if (delta < 0.0) {
            animPhase = 0;
            animTimer = -12;
        }
        boolean wasLow = fear <= 0.8;
        fear += delta;
        fear = (fear > 0.0) ? fear : 0.0;
        if (fear > 1.0 && transformTimer == 0) {
            triggerKnockdown();
        } else if (wasLow && fear > 0.8) {
            gameplay.showTimedText(fearWarningTextId);
        }
        fear = (fear < 1.0) ? fear : 1.0;
    }

    /**
     * Ignored while carrying. Type 0 shakes for 6 ticks without jitter, types 1 and 2 shake for 8
     * and 20 ticks with radius 10, and any other type for 40 ticks. clearScript runs last, after
     * the sound.
     */
    public final void startAttack(int type) {
        if (inDoorway) return;
        switch (type) {
            case 0:
                enterState(6, 0.0);
                break;
            case 1:
                enterState(8, 10.0);
                break;
            case 2:
                enterState(20, 10.0);
                break;
            default:
                enterState(40, 10.0);
                break;
        }
        soundPool.play(screamSoundId);
        clearScript();
    }

    /**
     * tick counts stateTimer down in state 3 and calls resetState when it reaches zero. animation
     * 27 and frame 0 make draw start the attack pose from its first frame.
     */
    private void enterState(int duration, double radius) {
        super.startAttack(duration);
        animTimer = 0;
        animPhase = 0;
        animation = 27;
        frame = 0;
        shakeRadius = radius;
        state = 3;
    }

    /**
     * Only for an active actor that is outside any site and not knocked down. It starts a 31-tick
     * shake and adds a DelayedEvent with number 7, the same number as the onEvent case that calls
     * triggerKnockdown.
     */
    public final void chaseCarrier() {
        if (site != null || transformTimer != 0 || !isActive()) return;
        enterState(31, 0.0);
        gameplay.effectQueue.add(new DelayedEvent(this, this, 7, 30));
    }

    public final void onProximity(Creature walker, int index) {
        // Needs a hittable actor without a script, the same room, and a room that is layer one,
        // stops the chase (mode 1), or holds the partner. The walker must also touch this actor.
        if (targetable && script == null && !triggered[index] && walker.world == world && (world.layerOne || world.mode > 0 || world.getPartner() != null) && walker.isWithinScreenOf(this)) {
            startAttack(0);
            triggered[index] = true;
        }
    }

    /**
     * Enters state 5 and drops every carried item through dropAllItems. The DelayedEvent number 1
     * matches the onEvent case that plays the wake cue and checks whether the partner is down.
     */
    private void triggerKnockdown() {
        state = 5;
        animation = 28;
        frame = 0;
        clearScript();
        stopMoving();
        gameplay.effectQueue.add(new DelayedEvent(this, this, 1, 25));
        dropAllItems();
        soundPool.play(faintSoundId);
    }

    /**
     * The actor stays hidden until tick reaches attackTick 15. bubbleTracker is created against
     * the current partner, so that partner must exist here. Pending events of this actor are
     * dropped, and it moves from the layer list to the overlay list (onEnd before state 4, onStart
     * after).
     */
    public final void enterCarryState() {
        onEnd();
        state = 4;
        mover = new OrbitMover(this, 2.0);
        bubbleTracker = new OrbitMotion(this, getPartner());
        setVisible(false);
        attackTick = 0;
        gameplay.effectQueue.removeByOwner(this);
        resetBounds();
        animation = 29;
        frame = 0;
        onStart();
    }

    /**
     * Carried tick 40: the wings appear (beginDraw and endDraw draw them until putDown).
     */
    private void liftUp() {
        lifted = true;
        updatePosition();
    }

    /**
     * Ends the carried state: the wings go and the actor moves from the overlay list back to the
     * layer list, so the caller must give it a state other than 4 at once.
     */
    private void putDown() {
        lifted = false;
        onEnd();
        state = 0;
        onStart();
    }

    /**
     * The body in its carried pose, between the wings once lifted: beginDraw puts the back wing
     * behind it and endDraw the front wing over it.
     */
    private void drawCarried() {
        super.draw();
    }

    private void beginDraw() {
        if (lifted) {
            drawWing(backWing);
        }
    }

    private void endDraw() {
        if (lifted) {
            drawWing(frontWing);
        }
    }

    /**
     * Drops items one at a time until none are left. targets and scanRange carry over between
     * drops, so a later item starts from the range that last found spots.
     */
    public final void dropAllItems() {
        Vector targets = new Vector();
        int scanRange = 1;
        while (itemCount > 0) {
            scanRange = dropFirstItem(targets, scanRange);
        }
    }

    // Widens the search range until a free spot is found, then drops the first carried item there.
    private int dropFirstItem(Vector targets, int scanRange) {
        while (targets.size() == 0) {
            scanRange += 2;
            world.findSpots(targets, this, scanRange, true);
        }
        Pickup item = items[0];
        unequipItem(item);
        dropItem(targets, item);
        return scanRange;
    }

    /**
     * Carried actors (state 4) go to the overlay list and all others to the layer list.
     * onEnd picks the list with the same test, so the state should not change between
     * the two calls.
     */
    public final void onStart() {
        super.onStart();
        if (state != 4) {
            world.grid.layer.add(this);
        } else {
            world.grid.movers.add(this);
        }
    }

    public final void onEnd() {
        if (state != 4) {
            world.grid.layer.markForRemoval(this);
        } else {
            world.grid.movers.markForRemoval(this);
        }
        super.onEnd();
    }

    /**
     * Returns the actor to the world: room change, position, visibility, and the view back from
     * body if it was following it. The 700-tick boost from startBoost and zero fear
     * start here.
     */
    public final void standUpAt(Room target, double destX, double destY) {
        enterRoom(target);
        teleportTo(destX, destY);
        setVisible(true);
        if (Room.followed == body) {
            Room.follow(this);
        }
        startBoost();
        fear = 0.0;
        exclaim(107);
    }

    public final void tick() {
        // Runs at most once until updated is cleared, because the last line sets it. It also
        // skips frames while isInPlay is false. moved is cleared so the history step below
        // only records when something during this tick sets it again.
        if (updated || !isInPlay()) return;
        moved = false;
        switch (state) {
            case 3:
                // animPhase flips between 0 and 1, with phase 0 lasting one tick and phase 1 two
                // ticks, until the attack's stateTimer runs out.
                --animTimer;
                if (animTimer <= 0) {
                    animPhase ^= 1;
                    if (animPhase == 0) {
                        animTimer = 1;
                    } else {
                        animTimer = 2;
                    }
                }
                --stateTimer;
                if (stateTimer <= 0) {
                    resetState();
                }
                break;
            case 4:
                // Carried timeline: at tick 15 the actor reappears and drops its items, at 40 it
                // is lifted and a DelayedEvent with number 4 is added, and at 80 the active actor
                // shows a bubble if its active partner is in another room.
                ++attackTick;
                switch (attackTick) {
                    case 15:
                        setVisible(true);
                        dropAllItems();
                        break;
                    case 40:
                        liftUp();
                        gameplay.effectQueue.add(new DelayedEvent(this, this, 4, 20));
                        break;
                    case 80:
                        if (player == this && player.getPartner().isActive() && player.getPartner().world != world) {
                            say(bubbleId, 120);
                        }
                        break;
                }
                if (attackTick >= 40) {
                    if (pendingAction != null) {
                        // step returns true on arrival. The mover and trackers are then cleared
                        // and the actor is put down in state 0.
                        if (pendingAction.tick()) {
                            mover = null;
                            bubbleTracker = null;
                            pendingAction = null;
                            resetBounds();
                            putDown();
                            resetState();
                            exclaim(107);
                            break;
                        }
                    } else {
                        Actor ally = getPartner();
                        // Without a reachable partner it wanders with its orbit mover. A small
                        // random roll may send it through a site to the destination room, but
                        // never into a locked room or the room of Room.message.
                        if (ally.world != world || !ally.targetable) {
                            mover.tick();
                            if (!inDoorway && view.nextRandomInt(90000) <= 100) {
                                Door entrance = world.anyOpenDoor(null);
                                if (entrance != null) {
                                    Room allyGame = entrance.getDestination();
                                    if (!allyGame.isLocked && Room.followed.world != allyGame) {
                                        enterRoom(allyGame);
                                        Point dest = entrance.getPair().getEndPoint();
                                        setPosition(dest.x, dest.y);
                                    }
                                }
                            }
                        } else {
                            bubbleTracker.tick();
                            // Only an unscripted partner that overlaps for six ticks in a row
                            // counts. A partner with kind 40 spends it to fly this actor to a
                            // random free spot at speed 12. An armored partner knocks this actor
                            // down instead. Otherwise the partner is carried off too.
                            if (ally.script == null && intersects(ally.hitBox)) {
                                ++partnerWait;
                                if (partnerWait >= 6) {
                                    if (ally.hasItem40) {
                                        ally.removeItemOfKind((byte) 40);
                                        Vector dests = new Vector();
                                        int range = 1;
                                        while (dests.size() == 0) {
                                            range += 2;
                                            world.findSpots(dests, this, range, true);
                                        }
                                        Point pt = (Point) dests.elementAt(view.nextRandomInt(dests.size()));
                                        pendingAction = new LinearMover(this, pt, 12.0);
                                        break;
                                    }
                                    if (ally.armored) {
                                        resetBounds();
                                        putDown();
                                        triggerKnockdown();
                                        break;
                                    }
                                    ally.enterCarryState();
                                }
                            } else {
                                partnerWait = 0;
                            }
                        }
                    }
                }
                updatePosition();
                stepAnimation(true);
                break;
            case 5:
                // Acts on every third frame through stepAnimation: it drops body into the
                // world here, moves the view to it if the view followed this actor, and hides the
                // actor so this runs only once.
                if (visible && stepAnimation(false)) {
                    body.dropAt(world, this);
                    if (Room.followed == this) {
                        Room.follow(body);
                    }
                    setVisible(false);
                } else if (bodyDropped && body.world == world && body.holder == null && body.controller == null) {
                    // The partner carried the body and put it down loose in this room: once it
                    // has landed, the actor gets up where it lies.
                    bodyDropped = false;
                    body.onEnd();
                    world.removeEntity(body.spec);
                    standUpAt(world, body.x, body.y);
                }
                break;
            default:
                // Called every tick, so the fourth hint comes once the vampire has been up for
                // 120 ticks.
                postponeLastHint();
                if (this == player) {
                    // The recovery flicker counts animTimer up from -12, flipping bit 2 of
                    // animPhase on even values and resetting animPhase at zero. The normal toggle
                    // uses 5 - 5·fear ticks for phase 0 and 20 - 19·fear ticks for phase 1:
                    // at fear 0 that is 5 and 20, and at fear 1 it is 0 and 1, so drawHud's
                    // icon alternates faster as fear rises.
                    if (animTimer < 0) {
                        ++animTimer;
                        if (animTimer == 0) {
                            animPhase = 0;
                        } else if ((animTimer & 1) == 0) {
                            animPhase ^= 2;
                        }
                    } else {
                        --animTimer;
                        if (animTimer <= 0) {
                            animPhase ^= 1;
                            if (animPhase == 0) {
                                animTimer = 5 - (int)(fear * 5.0);
                            } else {
                                animTimer = 20 - (int)(fear * 19.0);
                            }
                        }
                    }

                    // Only the active actor in the tutorial shows hints, and at most one per tick
                    // while no speech is showing. The first three unlock at ticks 90, 1200 and
                    // 1800, and the fourth after nextHintTime. onCollide also sets the second and
                    // third flags, which suppresses those hints.
                    if (Controls.levelIndex == 0 && currentSpeech == null) {
                        if (!hintShown1 && Controls.frameTicks > 90) {
                            hintShown1 = true;
                            say(122, 120);
                        } else if (!hintShown2 && Controls.frameTicks > 1200) {
                            hintShown2 = true;
                            say(120, 120);
                        } else if (!hintShown3 && Controls.frameTicks > 1800) {
                            hintShown3 = true;
                            say(121, 120);
                        } else if (!hintShown4 && Controls.frameTicks > nextHintTime) {
                            hintShown4 = true;
                            say(123, 120);
                        }
                    }
                }
                // The countdown only advances without a script. Stun and boost timers and the
                // action cooldown pause for the whole knockdown and its 5-tick recovery.
                if (transformTimer > 0) {
                    if (script == null && --transformTimer == 0) {
                        resetBounds();
                        transformTimer = -5;
                        resetState();
                    }
                } else if (transformTimer < 0) {
                    if (++transformTimer == 0) {
                        resetBoost();
                    }
                } else {
                    if (slowTimer > 0 && --slowTimer == 0) {
                        setSpeed(baseSpeed);
                    }
                    if (boostTimer > 0) {
                        --boostTimer;
                    }
                    if (actionCooldown > 0) {
                        --actionCooldown;
                    }
                }
                
                // Movement
                int targetDir;
                // Without a script the actor walks toward the aim point until it is within 20
                // units or has taken more than 8 steps. With a script, the script chooses the
                // direction.
                if (script == null) {
                    if (GameView.distance(x, y, aimX, aimY) < 20.0 || moveSteps > 8) {
                        targetDir = 4;
                    } else {
                        targetDir = 10;
                    }
                } else {
                    stepScript();
                    targetDir = scriptDirection;
                }
                moveDirIndex = targetDir;
                
                if (moveDirIndex != 4) {
                    int dir = moveDirIndex;
                    // Direction 10 aims at the point, converts the angle to a heading, and derives
                    // direction from it. Other values use the preset angle of that grid direction.
                    // The angle is in degrees and the y step is negated, because screen y grows
                    // downward.
                    if (dir == 10) {
                        angle = GameView.angleOf(aimX - x, aimY - y);
                    } else {
                        direction = dir;
                        angle = directionAngles[dir];
                    }
                    double angleRad = angle * 0.017453292519943295;
                    updateHeading();
                    if (dir == 10) {
                        direction = headingDirections[heading];
                    }
                    state = 1;
                    animation = 9 + direction;
                    
                    double dx, dy;
                    // While boosted, the forward step is 0.75 × speed and the wobble pushes
                    // sideways along angle + 90°. dashEnergy falls only on moving ticks, while
                    // boostTimer falls on every unknocked tick.
                    if (boostTimer > 0) {
                        double boostDist = speed * 0.75;
                        dx = GameView.cosine(angleRad) * boostDist;
                        dy = -GameView.sine(angleRad) * boostDist;
                        double wobble = dashEnergy * (GameView.sine(wobblePhaseA) * wobbleAmplitudeA + GameView.sine(wobblePhaseB) * wobbleAmplitudeB + GameView.sine(wobblePhaseC) * wobbleAmplitudeC);
                        wobblePhaseA += wobbleRateA;
                        wobblePhaseB += wobbleRateB;
                        wobblePhaseC += wobbleRateC;
                        dx += GameView.cosine(angleRad + halfPi) * wobble;
                        dy -= GameView.sine(angleRad + halfPi) * wobble;
                        dashEnergy -= 0.002285714285714286;
                    } else {
                        dx = GameView.cosine(angleRad) * speed;
                        dy = -GameView.sine(angleRad) * speed;
                    }
                    
                    // Inside a site, moving downward opens the site on every such step.
                    if (site != null && dy > 0.0) {
                        site.open();
                    }
                    
                    // moveSteps counts only steps tryMove accepted, so blocked steps do not use up
                    // the 8-step budget.
                    if (tryMove(dx, dy)) {
                        ++moveSteps;
                    }
                    stepAnimation(true);
                    
                    if (flashTimer > 0) {
                        // A trail spawns on every other tick, when the value before the increment
                        // is even. Its byte is pulseBase + 2·heading plus bit 1 of the counter: at
                        // flashTimer 2 the counter becomes 3 and adds 1, and at 4 it becomes 5 and
                        // adds 0, so the two variants alternate.
                        if (flashTimer++ % 2 == 0) {
                            world.spawnTrail(this, (byte)(pulseBase + heading + heading + (flashTimer / 2 & 1)));
                        }
                        flashTimer = (flashTimer >= 180) ? 0 : flashTimer;
                    }
                } else {
                    // State 0 counts idle ticks and without a script has a 1-in-18 chance per
                    // tick of switching animation 27 to 7. A stopped walker returns to idle. The
                    // hurt state only returns to idle without a script.
                    switch (state) {
                        case 0:
                            ++idleTicks;
                            if (animation == 27 && script == null && view.nextRandomInt(18) == 0) {
                                animation = 7;
                            }
                            break;
                        case 1:
                            standStill();
                            break;
                        case 2:
                            if (script == null) {
                                standStill();
                            }
                            break;
                    }
                }
                
                // While carrying, landing only resets the aim point, and speaks first in a room
                // outside layer one without the partner. Otherwise the world handles this actor.
                if (inDoorway) {
                    if (passDoor()) {
                        if (!world.layerOne && world.getPartner() == null) {
                            say(124, 20);
                        }
                        resetAim();
                    }
                } else {
                    world.checkDoors(this);
                }
                
                if (pushCooldown > 0) {
                    --pushCooldown;
                }
                // Records the position into the ring buffer used for rewinding.
                if (moved && pushCooldown == 0) {
                    historyTargets[historyHead] = world;
                    historyX[historyHead] = x;
                    historyY[historyHead] = y;
                    if (++historyHead >= historyLength) {
                        historyHead = 0;
                    }
                    if (historyCount < historyLength) {
                        ++historyCount;
                    }
                    pushCooldown = 4;
                }
                
                // Both sources pass through addAmbientFear, so they only count on every 64th frame
                // and never while a script runs.
                if (gameplay.timeoutFired) {
                    addAmbientFear(0.015);
                }
                if (!world.layerOne && world.getPartner() == null) {
                    addAmbientFear(0.025);
                }
                break;
        }
        
        // Recomputed on every tick: hittable means not knocked down and in a state below 4, and
        // targetable also needs to be outside a site.
        canBeHit = transformTimer == 0 && isActive();
        targetable = canBeHit && site == null;
        vampire.tryEnterByDoor(this);
        
        if (isActive()) {
            // The cooldown set by takeHit (7) holds off proximity checks for that many ticks.
            if (cooldown > 0) {
                --cooldown;
            } else if (targetable && !inDoorway) {
                world.grid.movers.resolveCollisions(this);
            }
            if (!world.layerOne) {
                vampire.tryFlank(this);
            }
        }
        updated = true;
    }

    /**
     * An active actor changes rooms directly. A carried actor is sent to the first collected room
     * and placed at its center. In state 5 nothing happens.
     */
    public final void moveToRoom(Room target) {
        if (isActive()) {
            enterRoom(target);
            return;
        }
        if (state == 4) {
            Vector dests = new Vector();
            GameObject.house.collectRooms(dests);
            target = House.pickFirst(dests);
            enterRoom(target);
            setPosition(target.centerX(), target.centerY());
        }
    }

    /**
     * The music switch is tested before super.enterRoom, so it uses the room being left. The
     * goal room starts a 27000-tick deadline only once, while it still holds Integer.MAX_VALUE.
     * Entering the exit room with keys marks a key as used. A layer-one room marks its kind 63
     * marker and unlocks its locked switch.
     */
    public final void enterRoom(Room target) {
        if (this == player && world == GameObject.house.musicRoom) {
            Room.setMusic(0);
        }
        super.enterRoom(target);
        if (!isActive()) {
            return;
        }
        if (target == GameObject.house.goalRoom) {
            if (gameplay.timeoutTick == Integer.MAX_VALUE) {
                gameplay.timeoutTick = Controls.frameTicks + 27000;
            }
        } else if (target == GameObject.house.exitRoom) {
            if (keyCount > 0) {
                GameObject.house.keyUsed = true;
            }
            vampire.notice(this);
        } else if (world.layerOne) {
            EntitySpec lch = world.findMarker((byte)63);
            if (lch != null) {
                GameObject.house.markItem(world, lch);
            }
            Door lockedSite = world.lockedDoor();
            if (lockedSite != null) {
                GameObject.house.unlockDoor(lockedSite);
            }
        }
        vampire.tryAppearInRoom(this);
    }

    /**
     * Ends facing direction 7 in state 0 with the aim point on the new position, so tick does not
     * walk it back.
     */
    private void teleportTo(double destX, double destY) {
        setPosition(destX, destY);
        direction = 7;
        standStill();
    }

    public final void standStill() {
        resetState();
        animation = 0 + direction;
        frame = 0;
        resetAim();
    }

    /**
     * moveDirIndex 4 stops movement until tick picks a new direction.
     */
    private void resetState() {
        state = 0;
        idleTicks = 0;
        moveDirIndex = 4;
    }

    /**
     * super.stepAnimation is only consulted on frames allowed by actionIntervals for the current
     * state.
     */
    public final boolean stepAnimation(boolean block) {
        if (view.frameCount % actionIntervals[state] == 0) {
            return super.stepAnimation(block);
        }
        return false;
    }

    private void startBoost() {
        boostTimer = 700;
        dashEnergy = 1.6;
    }

    public final void resetBoost() {
        boostTimer = 0;
        slowTimer = 0;
        setSpeed(baseSpeed);
    }

    /**
     * Reapplies the 30% slowdown after every speed reset while an item of kind 60 or 61 is held,
     * except while transformed. A base speed of 2.0 becomes 1.4.
     */
    public final void setSpeed(double value) {
        super.setSpeed(value);
        if (slowed && transformTimer == 0) {
            slowDown();
        }
    }

    private void slowDown() {
        speed *= 0.7;
        stepSpeed *= 0.7;
    }

    /**
     * Called by collidesAt for every object touched while moving. A true result blocks the move,
     * and only an actor pushed by another actor (kinds 6 and 7) returns true. Nothing happens
     * while this actor cannot be hit or is in its attack state.
     */
    public final boolean onCollide(CollidableSprite msg) {
        if (!canBeHit || state == 3) return false;
        
        switch (msg.kind) {
            case 1: {
                Coffin tb = (Coffin)msg;
                if (!tb.isOpen()) {
                    // The bonus only opens from its left side, within 60 units vertically, and
                    // with an item of kind 30 carried.
                    if (x < msg.x && GameView.absDouble(y - msg.y) < 60.0) {
                        if (hasItem30) {
                            tb.open();
                            vampire.tryGuardCoffin(this);
                        } else {
                            say(110, 50);
                        }
                    } else {
                        say(111, 50);
                    }
                }
                break;
            }
            case 2: {
                Lever cc = (Lever)msg;
                cc.toggle();
                if (cc.frame == 1) {
                    exclaim(142);
                }
                break;
            }
            case 3:
                // If the partner sits at a different site, whichever of the two carries kind 36
                // moves to the other's site.
                if (site == null) {
                    ((Closet)msg).close();
                    Actor pc = getPartner();
                    if (pc != null && pc.site != null && pc.site != site) {
                        if (hasItem36) {
                            moveToPartnerSite();
                        } else if (pc.hasItem36) {
                            pc.moveToPartnerSite();
                        }
                    }
                }
                break;
            case 4:
                if (site == null) {
                    ClosetDoor af = (ClosetDoor)msg;
                    af.tryClose(this);
                }
                break;
            case 5:
                if (site == null) {
                    ClosetFront td = (ClosetFront)msg;
                    if (td.spec.built && !hasItem46) {
                        say(112, 50);
                    } else {
                        td.closet.open();
                        playSequence(useSequence);
                        vampire.tryAppearAtCloset(this, td.closet);
                    }
                }
                break;
            case 6:
            case 7:
                if (state == 0) {
                    Actor pc = (Actor)msg;
                    pushSequence[0] = (byte)pc.direction;
                    pushSequence[1] = 1;
                    playSequence(pushSequence);
                }
                return true;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                {
                    // When the holder has no item for this actor (hasItemFor is false), the first
                    // item is handed over and dropped from the inventory. Otherwise the held
                    // sprite is taken out and run through onCollide as if it had been touched. A
                    // kind 18 station in mode 1 also tries a combo.
                    boolean wire = (msg.kind == 18 && ((Station)msg).data.mode == 1);
                    ItemHolder parent = (ItemHolder)msg;
                    if (!parent.hasItemFor(this)) {
                        if (itemCount > 0) {
                            if (wire) {
                                tryCombo((Station)msg);
                            }
                            parent.putItem(this, items[0]);
                            unequipItem(items[0]);
                            soundPool.play(14);
                        } else if (wire) {
                            exclaim(155);
                        } else {
                            say(154, 50);
                        }
                    } else {
                        Pickup pickup = parent.takeItem(this, false);
                        // Here tryCombo reads items[0], the oldest carried item, and not the
                        // sprite just taken out.
                        if (wire && itemCount > 1 && pickup.kind != 59) {
                            tryCombo((Station)msg);
                        }
                        onCollide(pickup);
                        hintShown2 = true;
                    }
                    if (inDoorway && pendingEntity != null) {
                        pickUp(pendingEntity);
                        pendingEntity = null;
                    }
                }
                break;
            case 19:
                if (Controls.dialog == null) {
                    if (hasItem28 || hasItem46) {
                        say(113, 50);
                    } else {
                        say(112, 50);
                    }
                }
                break;
            case 20: {
                KeyMachine twin = (KeyMachine)msg;
                if (twin.active) {
                    say(116, 50);
                } else if (keyCount > 0) {
                    twin.activate();
                } else {
                    say(117, 50);
                }
                break;
            }
            case 21: {
                TypedSpec marker = (TypedSpec)((Pickup)msg).spec;
                if (marker.subtype < 0) {
                    // Unassigned markers get the next shared variant: 30, 31 and so on, staying at
                    // 56 once reached.
                    marker.subtype = (byte)itemLevelCap;
                    if (itemLevelCap < 56) ++itemLevelCap;
                }
                gameplay.showMessage(marker.subtype);
                break;
            }
            case 22:
                gameplay.showHouseMap();
                hintShown3 = true;
                if (item33Count == 0 && view.nextRandomInt(3) == 0) {
                    exclaim(127);
                }
                break;
            case 23:
            case 24:
            case 25:
                ((Pickup)msg).holder.takeItem(this, true);
                gameplay.effectQueue.add(new DelayedEvent(this, msg, 2, 10));
                say(136, 20);
                soundPool.play(15);
                break;
            case 62: {
                ((Pickup)msg).holder.takeItem(this, true);
                soundPool.play(13);
                addFear(-0.2);
                resetState();
                say(140, 50);
                break;
            }
            case 26: {
                ((Pickup)msg).holder.takeItem(this, true);
                soundPool.play(13);
                addFear(-0.2);
                resetState();
                say(140, 50);
                break;
            }
            case 31:
                pickUp((Pickup)msg);
                tutorialSeen = true;
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 40:
            case 45:
            case 46:
            case 52:
            case 53:
            case 54:
            case 60:
            case 61:
                pickUp((Pickup)msg);
                break;
            case 39: {
                // Within the 4-tick action cooldown everything falls through to pickUp, which then
                // refuses too. A holder with an item gives it up when a slot is free. An empty
                // holder takes back lastWeapon. Otherwise the holder itself is picked up.
                if (actionCooldown == 0) {
                    HoldingSprite hold = (HoldingSprite)msg;
                    if (hold.isHolding()) {
                        if (itemCount < 2) {
                            lastWeapon = hold.detach();
                            addItem(lastWeapon);
                            actionCooldown = 4;
                        } else {
                            say(118, 50);
                        }
                        break;
                    } else if (lastWeapon != null) {
                        hold.attach(lastWeapon);
                        unequipItem(lastWeapon);
                        actionCooldown = 4;
                        say(141, 50);
                        break;
                    }
                }
                pickUp((Pickup)msg);
                break;
            }
            case 55: {
                if (!bonusCollected) {
                    // The same bonus logic runs for kinds 55 to 58: score grows by
                    // bonusScores[level] once per resetStaticFlags, and the item is picked up
                    // either way.
                    score += bonusScores[Controls.levelIndex];
                    gameplay.showTimedText(106, 160);
                    soundPool.clear();
                    soundPool.play(7);
                    bonusCollected = true;
                }
                pickUp((Pickup)msg);
                break;
            }
            case 56: {
                if (!bonusCollected) {
                    score += bonusScores[Controls.levelIndex];
                    gameplay.showTimedText(106, 160);
                    soundPool.clear();
                    soundPool.play(7);
                    bonusCollected = true;
                }
                pickUp((Pickup)msg);
                break;
            }
            case 57: {
                if (!bonusCollected) {
                    score += bonusScores[Controls.levelIndex];
                    gameplay.showTimedText(106, 160);
                    soundPool.clear();
                    soundPool.play(7);
                    bonusCollected = true;
                }
                pickUp((Pickup)msg);
                break;
            }
            case 58: {
                if (!bonusCollected) {
                    score += bonusScores[Controls.levelIndex];
                    gameplay.showTimedText(106, 160);
                    soundPool.clear();
                    soundPool.play(7);
                    bonusCollected = true;
                }
                pickUp((Pickup)msg);
                break;
            }
            // The vampire's treasure scores 1000 for each kind above 40 and ends the stage: the
            // next update starts the stage change.
            case 41:
                score += 1000;
                gameplay.loadStep = 1;
                break;
            case 42:
                score += 2000;
                gameplay.loadStep = 1;
                break;
            case 43:
                score += 3000;
                gameplay.loadStep = 1;
                break;
            case 44:
                score += 4000;
                gameplay.loadStep = 1;
                break;
            case 47: {
                say(144, 50);
                pickUp((Pickup)msg);
                break;
            }
            case 48:
            case 49:
            case 50:
            case 51:
                useItem((Pickup)msg);
                break;
            case 59: {
                Pickup spr = (Pickup)msg;
                TypedSpec marker = (TypedSpec)spr.spec;
                if (spr.holder == null) {
                    spr.onEnd();
                    world.removeEntity(marker);
                } else {
                    spr.holder.releaseIfKind(marker.kind);
                }
                int slot;
                boolean notify = false;
                // An unassigned marker uses a stored heldItemSlot once (adding to itemCountBonus
                // and exclaiming), otherwise the next shared slot from 63 up to 83. An assigned
                // marker shows its own variant.
                if (marker.subtype < 0) {
                    if (heldItemSlot >= 0) {
                        ++itemCountBonus;
                        slot = heldItemSlot;
                        heldItemSlot = -1;
                        notify = true;
                    } else {
                        slot = nextItemSlot;
                        if (nextItemSlot < 83) ++nextItemSlot;
                    }
                } else {
                    slot = marker.subtype;
                }
                gameplay.showMessage(slot);
                if (notify) {
                    exclaim(156);
                }
                break;
            }
            case 63: {
                StateSprite hunter = (StateSprite)msg;
                if (!vampire.isLunging(this) && !vampire.isAboutToLunge(this)) {
                    int kind = hunter.frame;
                    // With neither item count, only hunter frame 0 answers. With only kind 45,
                    // frame 0 activates mode 1. With only kind 35, frame 1 activates mode 2. With
                    // both, either frame activates mode 2. The hunter is marked on the map in
                    // every case.
                    if (item35Count == 0) {
                        if (item45Count == 0) {
                            if (kind == 0) say(133);
                        } else {
                            switch (kind) {
                                case 0: activateHunter(hunter, 1); break;
                                case 1: say(135); break;
                            }
                        }
                    } else {
                        if (item45Count == 0) {
                            switch (kind) {
                                case 0: say(134); break;
                                case 1: activateHunter(hunter, 2); break;
                            }
                        } else {
                            switch (kind) {
                                case 0:
                                case 1: activateHunter(hunter, 2); break;
                            }
                        }
                    }
                }
                GameObject.house.markItem(world, hunter.state);
                break;
            }
            case 65:
                say(119, 50);
                break;
            case 66:
                say(115, 50);
                break;
            case 67:
                gameplay.showNotice();
                break;
            case 68:
                say(114, 50);
                break;
            case 69:
                if (Controls.dialog == null) {
                    flashTimer = 1;
                    ((SwitchSprite)msg).activate();
                    say(126);
                }
                break;
            case 70:
                {
                    Door ts = ((DoorTouchArea)msg).door;
                    switch (ts.state) {
                        // Switch state 3 opens only with kind 28 and a switch that accepts the
                        // goal room. State 6 unlocks the switch.
                        case 3:
                            if (hasItem28) {
                                if (ts.isConnectedTo(GameObject.house.goalRoom)) {
                                    ts.activate();
                                } else {
                                    say(113, 50);
                                }
                            } else if (hasItem46) {
                                say(113, 50);
                            } else {
                                say(112, 50);
                            }
                            break;
                        case 6:
                            GameObject.house.unlockDoor(ts);
                            say(125, 20);
                            break;
                    }
                    break;
                }
            case 72:
                // Hazard amounts are added to fear. Most apply only outside a site and without
                // a script. Kind 75 always applies 0.5, and kind 78 ignores the site.
                if (site == null) takeHitIfFree(0.06);
                break;
            case 73:
                if (site == null) takeHitIfFree(0.12);
                break;
            case 74:
                if (site == null) takeHitIfFree(0.05);
                break;
            case 75:
                takeHit(0.5);
                break;
            case 76:
                if (site == null) takeHitIfFree(0.08);
                break;
            case 77:
                if (site == null) takeHitIfFree(0.1);
                break;
            case 78:
                takeHitIfFree(0.05);
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Looks up items[0].kind in this level's combo row and stores the matching pair. Example at
     * level 1: kind 37 sits at index 1, so the pair is index 0, kind 52. If the station already
     * holds the pair, a DelayedEvent with number 5 is added, matching onEvent's success case. An
     * item outside the row, except kind 27, adds number 6, the failure case.
     */
    private void tryCombo(Station station) {
        byte[] combo = comboKeys[Controls.levelIndex];
        for (int i = 0; i < combo.length; i++) {
            curItemType = combo[i];
            if (items[0].kind == curItemType) {
                pairedItemType = combo[i ^ 1];
                if (station.data.findChild(pairedItemType) != null) {
                    gameplay.effectQueue.add(new DelayedEvent(this, station, 5, 10));
                }
                return;
            }
        }
        if (items[0].kind != 27) {
            gameplay.effectQueue.add(new DelayedEvent(this, null, 6, 10));
        }
    }

    /**
     * Refused during the 4-tick action cooldown. With both slots full, addItem first drops
     * items[0] from the inventory, and that item is then given back to the holder or dropped where
     * the new one lay, so a full pickup swaps items.
     */
    protected final boolean pickUp(Pickup arg) {
        if (actionCooldown != 0) return false;
        ItemHolder physics = arg.holder;
        boolean full = (itemCount == 2);
        Pickup replaced = items[0];
        if (physics != null) {
            if (addItem(physics.takeItem(this, true)) && full) {
                physics.putItem(this, replaced);
            }
        } else {
            arg.onEnd();
            world.removeEntity(arg.spec);
            if (addItem(arg) && full) {
                replaced.dropAt(world, arg);
            }
        }
        actionCooldown = 4;
        soundPool.play(14);
        return true;
    }

    /**
     * Mode 2 spawns a reward below the hunter: a kind 55 + level item (55 to 58, the one-time
     * bonus kinds) while ticks is at most 32400, and a TypedSpec afterward.
     */
    private void activateHunter(StateSprite hunter, int flag) {
        gameplay.showTimedText(160, 50);
        hunter.setAnimation(flag);
        teleportTo(hunter.x + 18.0, hunter.y - 36.0);
        if (flag == 2) {
            EntitySpec item;
            if (Controls.frameTicks <= 32400) {
                item = new EntitySpec((byte)(55 + Controls.levelIndex), hunter.x, hunter.y + 4.0);
            } else {
                item = new TypedSpec(hunter.x, hunter.y + 4.0);
            }
            ((Pickup)item.createActor(world)).onStart();
            world.addItem(item);
        }
    }

    /**
     * Leaves the current site and records the partner's site. The DelayedEvent number 3 matches the
     * onEvent case that boards it.
     */
    private void moveToPartnerSite() {
        site.pawnsInside.removeElement(this);
        carrierRef = getPartner().site;
        setSiteBounds();
        gameplay.effectQueue.add(new DelayedEvent(this, this, 3, 15));
    }

    private void resetBounds() {
        burst(x, y + 4.0, 21.0, 18.0, 6.0, false);
        frame = 0;
        animation = 27;
    }

    private void setSiteBounds() {
        burst(site.x, site.y + 17.0, 24.0, 14.0, 6.0, true);
    }

    /**
     * A null item changes nothing. A full inventory first drops items[0], so the new item always
     * lands in the last slot. The item's world, attachment and controller links are cleared so it
     * belongs only to this actor. Each kind's effect here is undone by unequipItem.
     */
    private boolean addItem(Pickup formItem) {
        if (formItem == null) {
            return false;
        }
        if (itemCount == 2) {
            unequipItem(items[0]);
        }
        items[itemCount] = formItem;
        itemCount++;
        switch (formItem.kind) {
            case 27:
                keyCount++;
                GameObject.house.keyRooms.removeElement(world);
                GameObject.house.keyEntities.removeElement(formItem.spec);
                break;
            case 28:
                hasItem28 = true;
                GameObject.house.item28Room = null;
                break;
            case 31:
                armored = true;
                GameObject.house.armorRoom = null;
                break;
            case 33:
                item33Count++;
                break;
            case 35:
                item35Count++;
                break;
            case 38:
                lastWeapon = formItem;
                break;
            case 45:
                item45Count++;
                break;
            case 47:
                // Halves damageMult while held. unequipItem doubles it again, so two kind 47 items
                // make it a quarter of its value.
                damageMult /= 2.0;
                break;
            case 60:
            case 61:
                getPartner().bodyCarried = true;
                slowed = true;
                slowDown();
                break;
            default:
                hasItem30 |= formItem.kind == 30;
                hasItem46 |= formItem.kind == 46;
                hasItem36 |= formItem.kind == 36;
                hasItem40 |= formItem.kind == 40;
                hasItem29 |= formItem.kind == 29;
                hasItem32 |= formItem.kind == 32;
                break;
        }
        formItem.world = null;
        formItem.holder = null;
        formItem.controller = null;
        return true;
    }

    /**
     * Removes only the first item of the given kind. Returns false if none is carried.
     */
    public final boolean removeItemOfKind(byte target) {
        Pickup targetItem = null;
        for (int i = 0; i < itemCount; i++) {
            if (items[i].kind == target) {
                targetItem = items[i];
                break;
            }
        }
        if (targetItem != null) {
            return unequipItem(targetItem);
        }
        return false;
    }

    /**
     * Matches by identity, shifts later items left, undoes the kind's effect from addItem, and
     * clears the freed last slot. An item that is not carried returns false and leaves everything
     * unchanged.
     */
    private boolean unequipItem(Pickup formItem) {
        if (itemCount <= 0) return false;
        for (int i = 0; i < itemCount; ++i) {
            if (items[i] == formItem) {
                for (int j = i + 1; j < itemCount; ++j) {
                    items[j - 1] = items[j];
                }
                switch (formItem.kind) {
                    case 27:
                        keyCount--;
                        if (Controls.isMapEnabled()) {
                            GameObject.house.keyRooms.addElement(world);
                            GameObject.house.keyEntities.addElement(formItem.spec);
                        }
                        break;
                    case 28:
                        hasItem28 = false;
                        break;
                    case 30:
                        hasItem30 = false;
                        if (Controls.isMapEnabled()) {
                            GameObject.house.item30Room = world;
                        }
                        break;
                    case 31:
                        armored = false;
                        if (Controls.isMapEnabled() && vampire.isIdle()) {
                            GameObject.house.armorRoom = world;
                        }
                        break;
                    case 36:
                        hasItem36 = false;
                        break;
                    case 38:
                        lastWeapon = null;
                        break;
                    case 40:
                        hasItem40 = false;
                        break;
                    case 46:
                        hasItem46 = false;
                        break;
                    case 33:
                        item33Count--;
                        break;
                    case 47:
                        damageMult *= 2.0;
                        break;
                    case 35:
                        item35Count--;
                        break;
                    case 29:
                        hasItem29 = false;
                        break;
                    case 32:
                        hasItem32 = false;
                        break;
                    case 45:
                        item45Count--;
                        break;
                    case 60:
                    case 61:
                        Actor partner = getPartner();
                        partner.enterRoom(world);
                        partner.bodyCarried = false;
                        partner.bodyDropped = true;
                        slowed = false;
                        // Dividing by 0.7 reverses slowDown's multiply: 1.4 returns to 2.0.
                        speed /= 0.7;
                        this.stepSpeed /= 0.7;
                        break;
                }
                items[--itemCount] = null;
                return true;
            }
        }
        return false;
    }

    public final double anchorX() {
        return x + anchorOffsetX[direction];
    }

    public final double anchorY() {
        return y + anchorOffsetY[direction];
    }

    /**
     * The attack state jitters the sprite by shakeRadius. The carried state uses drawCarried. While
     * transformTimer runs, the actor draws creatureForm in its place, with animations above 17 replaced by
     * animation 7 frame 0.
     */
    public final void draw() {
        if (!visible) return;
        beginDraw();
        switch (state) {
            case 3:
                drawAt(x + randomOffset(shakeRadius), y + randomOffset(shakeRadius));
                break;
            case 4:
                drawCarried();
                break;
            default:
                if (transformTimer != 0) {
                    creatureForm.x = x;
                    creatureForm.y = y;
                    if (animation > 17) {
                        creatureForm.animation = 7;
                        creatureForm.frame = 0;
                    } else {
                        creatureForm.animation = animation;
                        creatureForm.frame = frame & 1;
                    }
                    creatureForm.draw();
                } else {
                    super.draw();
                }
                break;
        }
        endDraw();
    }

    public final void drawShadow() {
        // No shadow while knocked down, inside a site, or on every 50th frame.
        if (state == 5 || site != null || view.frameCount % 50 == 0 || transformTimer != 0) return;
        if (state == 4) {
            shadow.copyStateFrom(this);
        } else {
            shadow.copyPosition(this);
            shadow.animation = animation;
            shadow.frame = 0;
        }
        shadow.draw();
    }

    public final void drawHud() {
        if (Controls.dialog != null || Controls.hudHidden) return;
        screen.resetClip();
        screen.drawImageAnchored(5, screen.fitX(124), messageChannel, 10);
        if (itemCount > 0) {
            // HUD icons are indexed by kind - 27, so carried items are expected to have kinds of
            // 27 or more.
            screen.drawImageAnchored(Pickup.spriteIds[items[0].kind - 27], screen.fitX(80), messageChannel, 3);
            if (itemCount > 1) {
                screen.drawImageAnchored(Pickup.spriteIds[items[1].kind - 27], screen.fitX(30), messageChannel, 3);
            }
        }
        if (isActive()) {
            screen.drawImageAnchored(307 + animPhase, stateChannel, messageChannel, 3);
        }
        screen.drawImageAnchored(portraitImageId, healthChannel, messageChannel, 6);
    }

    public final void resetCarryForBoth() {
        clearScript();
        Actor partner = getPartner();
        if (partner != null) {
            partner.clearScript();
        }
    }

    private void takeHitIfFree(double amount) {
        if (script == null) {
            takeHit(amount);
        }
    }

    /**
     * Has a 30% chance to drop the first carried item. It then enters the hurt state, holds off
     * proximity checks for 7 ticks, and adds the amount to fear. A non-active actor shows its
     * cue at most once every 150 ticks.
     */
    private void takeHit(double healAmount) {
        if (view.nextRandomInt(100) < 30) {
            if (itemCount > 0) {
                dropFirstItem(new Vector(), 1);
            }
        }
        state = 2;
        animation = 18 + direction;
        frame = 0;
        playSequence(hurtSequence);
        cooldown = 7;
        addFear(healAmount);
        if (this != player && Controls.frameTicks - lastHurtTextTick > 150) {
            gameplay.showTimedText(hurtTextId, 50);
            lastHurtTextTick = Controls.frameTicks;
        }
        soundPool.play(hurtSoundId);
    }

    /**
     * Objects pending removal are purged during the scan, without advancing k, because removeAt
     * shifts the next element into slot k. Each object is offered to onCollide only once while it
     * stays in touched, and the first one that blocks ends the scan. Barriers stop the actor only
     * when it is not knocked down. The partner is checked separately, since it is not in the units
     * list.
     */
    protected final boolean collidesAt(double x, double y) {
        PathGrid uc = world.grid;
        SceneLayer worldLayer = uc.layer;
        boolean hit = false;
        int k = 0;
        while (k < worldLayer.count) {
            CollidableSprite data = (CollidableSprite)worldLayer.slots[k];
            if (worldLayer.removals.contains(data)) {
                // Purges a pending removal; the next element moves into this slot.
                worldLayer.removals.removeElement(data);
                worldLayer.removeAt(k);
                continue;
            }
            if (this != data && data.contains(x, y) && !touched.contains(data)) {
                touched.addElement(data);
                if (data.onCollide(this)) {
                    hit = true;
                    break;
                }
            }
            k++;
        }
        if (hit) return true;
        if (uc.blockers.containsPoint(x, y)) return true;
        if (transformTimer == 0 && uc.sideDoorBlockers.containsPoint(x, y)) return true;
        Actor partner = getPartner();
        if (partner.world == world && partner.contains(x, y) && !touched.contains(partner)) {
            touched.addElement(partner);
            if (partner.onCollide(this)) return true;
        }
        return world.grid.isBlockedAt(x, y);
    }

    /**
     * Must run before tick records a position, because the ring buffer arrays are created only
     * here.
     */
    protected final void initHistory(int length) {
        historyLength = length;
        historyX = new double[historyLength];
        historyY = new double[historyLength];
        historyTargets = new Room[historyLength];
    }

    public final void clearHistory() {
        historyCount = 0;
    }

    /**
     * Starts reading backward from the newest entry, over every stored entry.
     */
    public final void startRewind(Room target) {
        rewindTarget = target;
        rewindHead = historyHead;
        rewindSteps = historyCount;
    }

    /**
     * Each call resumes where the last stopped and returns the next older position recorded in
     * rewindTarget, skipping other rooms. Example: with length 3, head 1 and count 3, it reads
     * slots 0, 2 and then 1. It returns false once every entry has been read.
     */
    public final boolean popHistory(Point pos) {
        while (rewindSteps > 0) {
            int idx = rewindHead - 1;
            rewindHead = (idx < 0) ? historyLength - 1 : idx;
            --rewindSteps;
            if (historyTargets[rewindHead] == rewindTarget) {
                pos.x = historyX[rewindHead];
                pos.y = historyY[rewindHead];
                return true;
            }
        }
        return false;
    }

    public final void clearRewind() {
        rewindTarget = null;
    }

    public final boolean isActive() {
        return state < 4;
    }

    public final boolean isStunned() {
        return state == 5;
    }

    /**
     * Receives the numbers given to DelayedEvent objects and also hazards (event 2). A kind 24
     * hazard starts a 600-tick knockdown. Kind 23 rolls: 0 slows to 60% for 500 ticks, 1 boosts, 2
     * and 3 clear both, 5 to 8 clear all fear, and other rolls such as 4 change nothing. Kind
     * 25 adds 2.0 fear, which forces a knockdown.
     */
    public final void onEvent(GameObject source, int event) {
        switch (event) {
            case 1:
                gameplay.showTimedText(faintTextId);
                checkPartnerDown();
                break;
            case 2:
                if (!canBeHit) return;
                switch (((Pickup)source).kind) {
                    case 24: {
                        transformTimer = 600;
                        flashTimer = 0;
                        actionCooldown = 0;
                        resetBoost();
                        resetBounds();
                        resetState();
                        break;
                    }
                    case 23: {
                        int roll = view.nextRandomInt(9);
                        switch (roll) {
                            case 0: {
                                slowTimer = 500;
                                setSpeed(baseSpeed * 0.6);
                                exclaim(137);
                                break;
                            }
                            case 1: {
                                startBoost();
                                exclaim(138);
                                break;
                            }
                            case 2:
                            case 3:
                                if (slowTimer > 0 || boostTimer > 0) {
                                    exclaim(139);
                                }
                                resetBoost();
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8: {
                                soundPool.play(13);
                                addFear(-1.0);
                                resetState();
                                exclaim(140);
                                break;
                            }
                        }
                        break;
                    }
                    case 25:
                        addFear(2.0);
                        break;
                }
                break;
            case 3: {
                // When the partner already sits at the target site, the two are placed 15 units
                // either side of its center. Otherwise this actor takes the center. carrierRef is
                // cleared, so this case must follow moveToPartnerSite.
                enterRoom(carrierRef.world);
                Actor partner = getPartner();
                if (partner != null && partner.site == carrierRef) {
                    partner.teleportTo(carrierRef.x + 15.0, partner.y);
                    x = carrierRef.x - 15.0;
                } else {
                    x = carrierRef.x;
                }
                carrierRef.addPawn(this);
                carrierRef = null;
                setSiteBounds();
                resetAim();
                break;
            }
            case 4:
                gameplay.showTimedText(carriedOffTextId);
                soundPool.play(1);
                checkPartnerDown();
                break;
            case 5: {
                Station station = (Station)source;
                // A hero who took the paired item back out in the meantime makes the combo fail.
                if (station.data.findChild(curItemType) == null || station.data.findChild(pairedItemType) == null) {
                    Room.playComboFailure();
                    break;
                }
                // Success removes both combo items from the station and adds rewardScores[level].
                // The new SpeechBubble appears 220 units below the station, or 160 below this actor
                // if the station is in another room. Its type follows the pair that matched.
                if (station.world.grid != null) {
                    Pickup toss1 = station.findItemOfType(curItemType);
                    toss1.spawnSparkle();
                    Pickup toss2 = station.findItemOfType(pairedItemType);
                    toss2.spawnSparkle();
                }
                station.releaseIfKind(curItemType);
                station.releaseIfKind(pairedItemType);
                Room.playComboSuccess();
                score += rewardScores[Controls.levelIndex];
                double px = station.x;
                double py = station.y + 220.0;
                if (world != station.world) {
                    px = x;
                    py = y + 160.0;
                }
                clearScript();
                switch (curItemType) {
                    case 48:
                    case 49:
                        comboText = new SpeechBubble(world, px, py, (byte)0);
                        comboText.say(128);
                        break;
                    case 50:
                    case 51:
                        comboText = new SpeechBubble(world, px, py, (byte)1);
                        comboText.say(129);
                        break;
                    case 34:
                    case 36:
                        comboText = new SpeechBubble(world, px, py, (byte)3);
                        comboText.say(131);
                        break;
                    case 37:
                    case 52:
                        comboText = new SpeechBubble(world, px, py, (byte)2);
                        comboText.say(130);
                        break;
                    case 53:
                    case 54:
                        comboText = new SpeechBubble(world, px, py, (byte)4);
                        comboText.say(132);
                        break;
                }
                break;
            }
            case 6:
                Room.playComboFailure();
                break;
            case 7:
                triggerKnockdown();
                break;
            case 8:
                gameplay.beginExit(true);
                break;
            case 9:
                gameplay.showHouseMap();
                break;
        }
    }

    /**
     * DelayedEvent number 8 matches the onEvent case that calls gameplay.beginExit(true).
     */
    private void checkPartnerDown() {
        if (!getPartner().isActive()) {
            gameplay.effectQueue.add(new DelayedEvent(this, this, 8, 50));
        }
    }

    public final void updateBounds() {
        super.updateBounds();
        area.setAround(this, worldBounds);
    }

    /**
     * Only actors in states 0 to 3 may enter a site.
     */
    public final boolean canEnter(Closet site) {
        return isActive() && super.canEnter(site);
    }

    public abstract Actor getPartner();

    public abstract void useItem(Pickup arg);

    static {
        // Entries 15 to 29 and 43 to 45 are 2, and all others are 0.
        int[] flags = new int[55];
        flags[0] = 0;
        flags[1] = 0;
        flags[2] = 0;
        flags[3] = 0;
        flags[4] = 0;
        flags[5] = 0;
        flags[6] = 0;
        flags[7] = 0;
        flags[8] = 0;
        flags[9] = 0;
        flags[10] = 0;
        flags[11] = 0;
        flags[12] = 0;
        flags[13] = 0;
        flags[14] = 0;
        flags[15] = 2;
        flags[16] = 2;
        flags[17] = 2;
        flags[18] = 2;
        flags[19] = 2;
        flags[20] = 2;
        flags[21] = 2;
        flags[22] = 2;
        flags[23] = 2;
        flags[24] = 2;
        flags[25] = 2;
        flags[26] = 2;
        flags[27] = 2;
        flags[28] = 2;
        flags[29] = 2;
        flags[30] = 0;
        flags[31] = 0;
        flags[32] = 0;
        flags[33] = 0;
        flags[34] = 0;
        flags[35] = 0;
        flags[36] = 0;
        flags[37] = 0;
        flags[38] = 0;
        flags[39] = 0;
        flags[40] = 0;
        flags[41] = 0;
        flags[42] = 0;
        flags[43] = 2;
        flags[44] = 2;
        flags[45] = 2;
        flags[46] = 0;
        flags[47] = 0;
        flags[48] = 0;
        flags[49] = 0;
        flags[50] = 0;
        flags[51] = 0;
        flags[52] = 0;
        flags[53] = 0;
        flags[54] = 0;
        frameFlags = flags;
        byte combos[][] = {
            {
                48, 49, 50, 51
            }, {
                52, 37
            }, {
                34, 36
            }, {
                54, 53
            }
        };
        comboKeys = combos;
        int rewards[] = {
            200, 500, 750, 1000
        };
        rewardScores = rewards;
        int bonuses[] = {
            400, 600, 800, 1000
        };
        bonusScores = bonuses;
        int intervals[] = {
            1, 1, 1, 1, 1, 3
        };
        actionIntervals = intervals;
        double offsetsX[] = {
            -30D, 0.0D, 30D, -35D, 0.0D, 35D, -30D, 0.0D, 30D
        };
        anchorOffsetX = offsetsX;
        double offsetsY[] = {
            -30D, -40D, -30D, -8D, 0.0D, -8D, 22D, 27D, 22D
        };
        anchorOffsetY = offsetsY;
        // In each eight-entry walking row the frames run base, +1, +2, +1, base, +3, +4, +3, so
        // the cycle returns to its standing frame twice.
        int frames[][] = {
            {
                15
            }, {
                10
            }, {
                5
            }, {
                20
            }, null, {
                0
            }, {
                25
            }, {
                30
            }, {
                35
            }, {
                15, 16, 17, 16, 15, 18, 19, 18
            }, {
                10, 11, 12, 11, 10, 13, 14, 13
            }, {
                5, 6, 7, 6, 5, 8, 9, 8
            }, {
                20, 21, 22, 21, 20, 23, 24, 23
            }, null, {
                0, 1, 2, 1, 0, 3, 4, 3
            }, {
                25, 26, 27, 26, 25, 28, 29, 28
            }, {
                30, 31, 32, 31, 30, 33, 34, 33
            }, {
                35, 36, 37, 36, 35, 38, 39, 38
            }, {
                43
            }, {
                42
            }, {
                41
            }, {
                44
            }, null, {
                40
            }, {
                45
            }, {
                46
            }, {
                47
            }, {
                48
            }, {
                49, 50, 51
            }, {
                52, 53, 54
            }
        };
        frameTable = frames;
        int altFrames[][] = {
            {
                3
            }, {
                2
            }, {
                1
            }, {
                4
            }, null, {
                0
            }, {
                5
            }, {
                6
            }, {
                7
            }, {
                3
            }, {
                2
            }, {
                1
            }, {
                4
            }, null, {
                0
            }, {
                5
            }, {
                6
            }, {
                7
            }, {
                11
            }, {
                10
            }, {
                9
            }, {
                12
            }, null, {
                8
            }, {
                13
            }, {
                14
            }, {
                15
            }, {
                14
            }, {
                14
            }, {
                16, 17, 18
            }
        };
        altFrameTable = altFrames;
        int layers[] = {
            2, 2, 1, 0, 0, 0, 0, 2, 2, 2,
            1, 0, 0, 0, 0, 2, 0, 0, 0
        };
        layerIndex = layers;
        double offsetA[] = {
            -42D, -42D, -42D
        };
        spawnOffsetA = offsetA;
        double offsetB[] = {
            14D, 14D, 14D
        };
        spawnOffsetB = offsetB;
        double offsetC[] = {
            -35D, -35D, -35D
        };
        spawnOffsetC = offsetC;
        // Used to turn the boost wobble 90 degrees from the heading.
        halfPi = 1.5707963267948966D;
    }
}
