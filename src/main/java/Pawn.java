import java.util.Vector;

/**
 * A creature that walks from room to room: the two heroes (Actor) and the vampire (Vampire).
 * Both are built without a room and enter one through enterRoom. A pawn collides by point:
 * tryMove asks collidesAt about the new position and the probe points around it. Directions use
 * the 3x3 grid 0..8 (4 = none, 7 = down); angles are degrees with 0 to the right and 90 up, so a
 * step is (cos, -sin).
 *
 * <p>A script is a list of (direction, ticks) byte pairs, such as {4, 5, 7, 20, 4, 5}: stand for
 * 5 ticks, walk down for 20, stand for 5. A longer walk is written as several pairs. While a
 * script runs, the subclass calls stepScript once a tick and walks in scriptDirection.</p>
 *
 * <p>Doors: the room's checkDoors moves a pawn that walks into a door to the room behind it, and
 * the door there calls bringOut, which fills inDoorway, lastDoor and savedSpeed, places the pawn
 * with setTargetPosition and starts the walk into the room. passDoor ends the crossing.</p>
 */
abstract class Pawn extends CollidableSprite {
    /**
     * Angle of each grid direction. Entry 4 (none) is never walked.
     */
    static double[] directionAngles = {135.0, 90.0, 45.0, 180.0, 0.0, 0.0, 225.0, 270.0, 315.0};
    /**
     * Grid direction of each 45-degree heading sector, counterclockwise from the right.
     */
    static int[] headingDirections = {5, 2, 1, 0, 3, 6, 7, 8};

    /**
     * Behaviour state, owned by the subclass.
     */
    int state;
    /**
     * Set once tick has run this frame; Controls clears it before ticking.
     */
    boolean updated;
    int direction = 7;
    double angle = 270.0;
    int heading = 6;
    /**
     * Step length per tick.
     */
    double speed;
    double baseSpeed;
    /**
     * Animation frames per tick; setSpeed keeps it at speed / strideLength.
     */
    double stepSpeed;
    /**
     * Distance walked per animation frame.
     */
    private double strideLength;
    /**
     * Distance from the position to the probe points tryMove tests ahead of a step.
     */
    private double reach;
    private double frameClock;
    /**
     * Entities already offered a contact during the current step, so the probes of one step meet
     * each of them once. Fixtures count touches on consecutive ticks, so each step offers them
     * again.
     */
    Vector touched = new Vector();
    /**
     * Set when tryMove moved the pawn.
     */
    boolean moved;
    /**
     * The running script, or null.
     */
    byte[] script;
    /**
     * The direction the script gives for the current tick; 4 when none runs.
     */
    int scriptDirection = 4;
    private int scriptIndex;
    private int scriptTicks;
    /**
     * Nonzero while a script walks the pawn without collisions (a walk in from off the map).
     */
    private int scriptFlags;
    boolean inDoorway;
    Door lastDoor;
    double savedSpeed;
    /**
     * The closet the pawn hides in, or null.
     */
    Closet site;
    int stateTimer;
    AnimatedSprite shadow;
    /**
     * The two wing sprites drawn either side of the body while the pawn is carried through the
     * air; the second one is mirrored.
     */
    AnimatedSprite backWing;
    AnimatedSprite frontWing;
    /**
     * Speech: the wrapped lines of the current bubble (null when silent), their font and the
     * ticks left.
     */
    GameText[] currentSpeech;
    TextStyle speechStyle;
    int speechTimer;
    /**
     * Image slot of the pawn's own art (317, 318, 319).
     */
    int imageSlot;
    /**
     * A box around the pawn, set by the subclass's margins on every bounds update.
     */
    BoundingBox area = new BoundingBox();

    public Pawn(double[] offX, double[] offY, int[] imageIds, int[] regions, int[][] frameTable,
                Bounds[] shapes, byte kind, AnimatedSprite shadow, double baseSpeed, double strideLength,
                double reach) {
        super(null, 0, 0, offX, offY, imageIds, regions, frameTable, shapes, kind);
        this.shadow = shadow;
        this.baseSpeed = baseSpeed;
        this.strideLength = strideLength;
        this.reach = reach;
        this.speed = baseSpeed;
        this.stepSpeed = baseSpeed / strideLength;
    }

    /**
     * Per-frame behaviour.
     */
    public abstract void tick();

    protected abstract boolean collidesAt(double x, double y);

    /**
     * Receives the events queued with DelayedEvent.
     */
    public abstract void onEvent(GameObject source, int event);

    public abstract void drawShadow();

    public abstract boolean isActive();

    /**
     * Sets heading, the 45-degree sector of angle.
     */
    public final void updateHeading() {
        heading = (int) ((GameView.normalizeAngle(angle) + 22.5) / 45.0) % 8;
    }

    public void setSpeed(double value) {
        speed = value;
        stepSpeed = value / strideLength;
    }

    /**
     * Moves by (dx, dy) unless collidesAt blocks the new position. Returns whether the pawn moved.
     */
    public final boolean tryMove(double dx, double dy) {
        touched.removeAllElements();
        if (!(script != null && scriptFlags != 0) && blockedAt(x + dx, y + dy, dx, dy)) {
            return false;
        }
        setPosition(x + dx, y + dy);
        moved = true;
        return true;
    }

    /**
     * Tests the point and the probe point ahead of it on each axis of the step.
     */
    private boolean blockedAt(double px, double py, double dx, double dy) {
        if (collidesAt(px, py)) {
            return true;
        }
        if (dx > 0.0 && collidesAt(px + reach, py) || dx < 0.0 && collidesAt(px - reach, py)) {
            return true;
        }
        return dy > 0.0 && collidesAt(px, py + reach) || dy < 0.0 && collidesAt(px, py - reach);
    }

    /**
     * Advances the frame at stepSpeed. Returns true when the row completes: with loop it wraps to
     * the first frame, without it stays on the last one.
     */
    public boolean stepAnimation(boolean loop) {
        frameClock += stepSpeed;
        if (frameClock < 1.0) {
            return false;
        }
        frameClock -= (int) frameClock;
        boolean done;
        if (loop) {
            done = advanceFrame();
        } else if (frame + 1 < frameTable[animation].length) {
            frame++;
            done = false;
        } else {
            done = true;
        }
        updateBounds();
        return done;
    }

    /**
     * Ends any scripted walk.
     */
    public final void stopMoving() {
        clearScript();
        scriptDirection = 4;
        frameClock = 0.0;
    }

    public final void playSequence(byte[] sequence) {
        playSequence(sequence, 0);
    }

    /**
     * Starts the script. Nonzero flags let it walk through walls and past entities, for walks in
     * from outside the room.
     */
    public final void playSequence(byte[] sequence, int flags) {
        script = sequence;
        scriptFlags = flags;
        scriptIndex = 0;
        scriptTicks = 0;
    }

    /**
     * Sets scriptDirection for this tick and moves on through the pairs; after the last tick of
     * the last pair the script ends.
     */
    public final void stepScript() {
        if (script == null) {
            scriptDirection = 4;
            return;
        }
        scriptDirection = script[scriptIndex];
        if (++scriptTicks >= script[scriptIndex + 1]) {
            scriptTicks = 0;
            scriptIndex += 2;
            if (scriptIndex + 1 >= script.length) {
                clearScript();
            }
        }
    }

    public final void clearScript() {
        script = null;
        scriptFlags = 0;
        scriptIndex = 0;
        scriptTicks = 0;
    }

    /**
     * Places the pawn at the door it comes out of.
     */
    public final void setTargetPosition(double targetX, double targetY) {
        setPosition(targetX, targetY);
        updatePosition();
    }

    /**
     * Ends the door crossing once the pawn has walked clear of the door, or its walk has run out.
     * The speed from before the crossing comes back.
     */
    public final boolean passDoor() {
        if (script != null && lastDoor != null && lastDoor.touches(this)) {
            return false;
        }
        inDoorway = false;
        clearScript();
        speed = savedSpeed;
        stepSpeed = savedSpeed / strideLength;
        return true;
    }

    /**
     * Moves the pawn into the room: it leaves the lists of the old one, which is released when
     * nobody is left, and joins the new one, which is built on first entry.
     */
    public void enterRoom(Room target) {
        if (world != null) {
            onEnd();
        }
        if (world != target) {
            if (world != null) {
                world.leave(this);
            }
            world = target;
            if (target != null) {
                target.enter(this);
            }
        }
        shadow.world = target;
        if (backWing != null) {
            backWing.world = target;
            frontWing.world = target;
        }
        touched.removeAllElements();
        if (target != null) {
            onStart();
        }
    }

    /**
     * Base test for hiding in a closet: standing in its opening, in its room, outside any other.
     */
    public boolean canEnter(Closet closet) {
        return site == null && world == closet.world && intersects(closet.bounds);
    }

    public void bind(Closet closet) {
        site = closet;
    }

    public void startAttack(int ticks) {
        stateTimer = ticks;
    }

    /**
     * Draws the body at another position, for jitter.
     */
    public final void drawAt(double drawX, double drawY) {
        double keepX = x;
        double keepY = y;
        x = drawX;
        y = drawY;
        super.draw();
        x = keepX;
        y = keepY;
    }

    /**
     * Draws the two wing sprites at the pawn's position with its frame.
     */
    public final void drawWings() {
        drawWing(backWing);
        drawWing(frontWing);
    }

    /**
     * Draws one wing sprite at the pawn's position with its frame.
     */
    final void drawWing(AnimatedSprite wing) {
        wing.x = x;
        wing.y = y;
        wing.frame = frame % wing.frameTable[0].length;
        wing.draw();
    }

    /**
     * Shows a speech bubble for the given ticks, wrapped to the text width in the pawn's font.
     */
    public final void say(int textId, int ticks) {
        speechTimer = ticks;
        currentSpeech = view.getText(textId).wrap(textWidth, speechStyle);
    }

    public final void say(int textId) {
        say(textId, 160);
    }

    /**
     * A short remark.
     */
    public final void exclaim(int textId) {
        say(textId, 50);
    }

    /**
     * Draws the bubble above the pawn while its room is watched. The timer counts down once per
     * drawn frame; at zero the bubble goes.
     */
    public final void drawSpeech() {
        if (currentSpeech == null || !isInWatchedRoom()) {
            return;
        }
        screen.setTextStyle(speechStyle);
        int textX = (int) (x + Room.cameraX);
        int textY = (int) (y + Room.cameraY - 80.0);
        screen.drawTextLinesRange(currentSpeech, screen.fitX(textX), screen.fitY(textY), 33, 0, currentSpeech.length);
        if (speechTimer > 0 && --speechTimer == 0) {
            currentSpeech = null;
        }
    }

    /**
     * A puff of count rising sparkles spread over the width x height box centred on (centerX,
     * centerY); fromBottom starts them all on the box's lower edge.
     */
    public final void burst(double centerX, double centerY, double width, double height, double count, boolean fromBottom) {
        if (world == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            double puffY = fromBottom ? centerY + height / 2 : centerY + randomOffset(height);
            world.spawnEffectAt(centerX + randomOffset(width), puffY);
        }
    }

    /**
     * Drops the item into the room here and bounces it to one of the spots, which is used up. With
     * no spot left it stays where it falls.
     */
    public final void dropItem(Vector spots, Pickup item) {
        item.setPosition(x, y);
        if (spots.size() > 0) {
            int i = view.nextRandomInt(spots.size());
            item.startPath((Point) spots.elementAt(i));
            spots.removeElementAt(i);
        }
        item.dropAt(world, this);
    }

    /**
     * Turns toward the point.
     */
    public final void face(Point point) {
        angle = GameView.angleOf(point.x - x, point.y - y);
        updateHeading();
        direction = headingDirections[heading];
    }

    /**
     * Commits a position set from outside (a mover or a placement): box and wings.
     */
    public final void updatePosition() {
        updateBounds();
        if (backWing != null) {
            backWing.copyPosition(this);
            frontWing.copyPosition(this);
        }
    }
}
