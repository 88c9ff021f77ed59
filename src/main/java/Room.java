import java.util.Vector;
import javax.microedition.lcdui.game.Sprite;

/**
 * One room of the house. The persistent part (cells, tile map, doors, placed specs and flags)
 * lives as long as the house; the live part, a PathGrid with the entity lists, exists only while
 * a pawn is in the room. The statics are the camera, which follows one entity and draws its room.
 *
 * <p>Grids are [x][y] in 80-unit cells. Base cell values: -1 void, 0 floor, 4 doorway, 5 wall.
 * A tile code is (image << 2) | orientation; the image is drawn from slot 154 + image.</p>
 */
final class Room extends GameObject {
    /**
     * Drawing transform per tile orientation: none, ROT90, ROT180, ROT270.
     */
    private static final int[] transforms = new int[]{Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
    /**
     * Default easing: the camera closes this fraction of the gap on every drawn frame.
     */
    private static final double easing = 0.25;

    /** The followed entity; its room is the one drawn. */
    static CollidableSprite followed;
    /** The second entity framed in view mode 2 (setPair). */
    private static CollidableSprite pairTarget;
    private static int viewMode = 1;
    private static boolean following;
    private static Room drawnRoom;
    private static int musicMode = -1;
    /** Minus the view's left and top edges, in world units. */
    static double cameraX;
    static double cameraY;
    /** View size in world units. */
    static int cellsX;
    static int cellsY;
    static double halfCellsX;
    static double halfCellsY;
    /** Camera easing fraction; 0 snaps on the next draw, after which the default easing returns. */
    static double panSpeed;
    /** A push of the view, in world units a tick; see applyCameraAcceleration. */
    static double cameraVelocity;
    /** Ticks left to shake the view, its size, and the offset it adds on the current frame. */
    static int shakeTicks;
    private static int shakeSize;
    private static double shakeX;
    private static double shakeY;
    /** Background colour of the stage. */
    static int background;
    static int iconWidth;

    byte[][] cells;
    byte[][] tileMap;
    int width;
    int height;
    /** Own index in House.rooms. */
    int roomIndex;
    /** The live container, or null while nobody is in the room. */
    PathGrid grid;
    boolean isLocked;
    boolean dark;
    boolean layerOne;
    boolean large;
    int mode;
    double chanceFactor = 1.0;
    boolean changed;
    /** A kind-27 item placed on a station in this room. */
    Pickup overlay;
    private Vector doors = new Vector();
    private Vector specs = new Vector();
    private byte[] creatures = new byte[0];
    private Vector occupants = new Vector();
    private Vector items = new Vector();
    private int lastUpdate = -1;
    private boolean paused;

    /**
     * A room of cols x rows cells with a one-cell wall all round and floor inside. Floor cells
     * next to a wall get the edge tile turned toward that wall.
     */
    public Room(int index, int cols, int rows) {
        this.roomIndex = index;
        this.width = cols * 80;
        this.height = rows * 80;
        this.cells = new byte[cols][rows];
        this.tileMap = new byte[cols][rows];
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                byte dir;
                if (y == 0) {
                    dir = 0;
                } else if (y == rows - 1) {
                    dir = 1;
                } else if (x == cols - 1) {
                    dir = 2;
                } else if (x == 0) {
                    dir = 3;
                } else {
                    dir = -1;
                }
                if (dir >= 0) {
                    this.cells[x][y] = 5;
                    this.tileMap[x][y] = wallCodes[dir];
                } else {
                    this.cells[x][y] = 0;
                    if (y == 1) {
                        this.tileMap[x][y] = edgeCodes[0];
                    } else if (y == rows - 2) {
                        this.tileMap[x][y] = edgeCodes[1];
                    } else if (x == cols - 2) {
                        this.tileMap[x][y] = edgeCodes[2];
                    } else if (x == 1) {
                        this.tileMap[x][y] = edgeCodes[3];
                    } else {
                        this.tileMap[x][y] = 4;
                    }
                }
            }
        }
    }

    /**
     * Wall tile per wall direction (0 top, 1 bottom, 2 right, 3 left): image 0 turned to face the
     * room.
     */
    static final byte[] wallCodes = new byte[]{0, 2, 1, 3};
    /**
     * Floor along a wall: image 2 with the wall's orientation.
     */
    static final byte[] edgeCodes = new byte[]{8, 10, 9, 11};

    /**
     * Adds a door in the given wall. The doorway cells become passable (4); closed and locked
     * states are written over them when the room is built.
     */
    public final Door addDoor(int destIndex, int tileX, int tileY, byte dir, byte state) {
        Door door = new Door(this, destIndex, tileX, tileY, dir, state);
        this.cells[tileX][tileY] = 4;
        switch (state) {
            case 0:
            case 2:
            case 3:
            case 4:
                if (dir < 2) {
                    this.cells[tileX + 1][tileY] = 4;
                } else {
                    this.cells[tileX][tileY + 1] = 4;
                }
                break;
            default:
                break;
        }
        door.updateTiles();
        this.doors.addElement(door);
        return door;
    }

    public final void setCreatures(byte[] kinds) {
        this.creatures = kinds;
    }

    public final double centerX() {
        return this.width / 2.0;
    }

    public final double centerY() {
        return this.height / 2.0;
    }

    // ---- occupancy and the live grid ----

    /**
     * Counts the pawn in; the first one builds the room.
     */
    public final void enter(Pawn pawn) {
        if (!this.occupants.contains(pawn)) {
            this.occupants.addElement(pawn);
        }
        if (this.grid == null) {
            this.build();
        }
    }

    /**
     * Counts the pawn out; the room is released when nobody is left.
     */
    public final void leave(Pawn pawn) {
        this.occupants.removeElement(pawn);
        if (this.occupants.size() == 0 && this.grid != null) {
            this.release();
        }
    }

    /**
     * Builds the live grid on a copy of the cells (marks change the copy only), then the doors,
     * then the sprites of the placed specs, then the creatures.
     */
    private void build() {
        this.grid = new PathGrid(this);
        int cols = this.cells.length;
        byte[][] copy = new byte[cols][];
        for (int x = 0; x < cols; x++) {
            copy[x] = new byte[this.cells[x].length];
            System.arraycopy(this.cells[x], 0, copy[x], 0, this.cells[x].length);
        }
        this.grid.cellGrid = copy;
        for (int i = 0; i < this.doors.size(); i++) {
            Door door = (Door) this.doors.elementAt(i);
            door.updateTiles();
            door.build();
        }
        // Sprites are built from a snapshot, because a sprite joining the room may record its spec
        // again.
        EntitySpec[] placed = new EntitySpec[this.specs.size()];
        this.specs.copyInto(placed);
        for (int i = 0; i < placed.length; i++) {
            AnimatedSprite sprite = placed[i].createActor(this);
            if (sprite != null) {
                sprite.onStart();
            }
        }
        for (int i = 0; i < this.creatures.length; i++) {
            Creature creature = this.createCreature(this.creatures[i]);
            if (creature != null && creature.place()) {
                creature.onStart();
            }
        }
        this.changed = false;
    }

    private Creature createCreature(byte kind) {
        switch (kind) {
            case 73:
                return new WanderingEnemy(this);
            case 72:
                return new HoveringEnemy(this);
            case 74:
                return new ChaserSprite(this);
            case 75:
                // It starts at the first door of the room.
                return new DoorwayEnemy(this, ((Door) this.doors.elementAt(0)).destIndex);
            case 76:
                return new LurkingEnemy(this);
            case 77:
                return new FlyingEnemy(this);
            default:
                return null;
        }
    }

    private void release() {
        for (int i = 0; i < this.doors.size(); i++) {
            ((Door) this.doors.elementAt(i)).release();
        }
        this.items.removeAllElements();
        this.overlay = null;
        this.grid = null;
        this.lastUpdate = -1;
    }

    /**
     * One tick of the room, at most once a frame even when several pawns share it, and none while
     * it is paused: every drawn list is updated (the sorter sorts by y first), then removals are
     * flushed.
     */
    public final void update() {
        if (this.grid == null || this.paused || this.lastUpdate == GameState.frames) {
            return;
        }
        this.lastUpdate = GameState.frames;
        PathGrid g = this.grid;
        g.backLayer.updateAll();
        g.sorter.updateAll();
        g.frontLayer.updateAll();
        g.topLayer.updateAll();
        g.backLayer.flush();
        g.sorter.flush();
        g.frontLayer.flush();
        g.topLayer.flush();
    }

    // ---- persistent specs and live items ----

    public final void addItem(EntitySpec spec) {
        if (!this.specs.contains(spec)) {
            this.specs.addElement(spec);
        }
        this.changed = true;
    }

    public final void removeEntity(EntitySpec spec) {
        this.specs.removeElement(spec);
        this.changed = true;
    }

    /** The first placed spec of the kind, or null. */
    public final EntitySpec findMarker(byte kind) {
        for (int i = 0; i < this.specs.size(); i++) {
            EntitySpec spec = (EntitySpec) this.specs.elementAt(i);
            if (spec.kind == kind) {
                return spec;
            }
        }
        return null;
    }

    /** Records a live item of the built room. */
    public final void register(Pickup item) {
        if (!this.items.contains(item)) {
            this.items.addElement(item);
        }
    }

    public final void unregister(Pickup item) {
        this.items.removeElement(item);
        if (this.overlay == item) {
            this.overlay = null;
        }
    }

    /**
     * Leaves an after-image of the actor: frame index {@code frame} of its own tables, shown for a
     * few ticks behind it.
     */
    public final void spawnTrail(Actor actor, byte frame) {
        if (this.grid != null) {
            new Trail(this, actor, frame).onStart();
        }
    }

    /** A rising sparkle at the point. */
    public final void spawnEffectAt(double x, double y) {
        if (this.grid != null) {
            new FloatingSprite(this, x, y).onStart();
        }
    }

    /**
     * False pauses the room (its lists are not updated; pawns still move), true lets it run again.
     */
    public final void setActive(boolean active) {
        this.paused = !active;
    }

    // ---- cells and placement ----

    public static double cellToX(int column) {
        return column * 80 + 40;
    }

    public static double cellToY(int row) {
        return row * 80 + 40;
    }

    private byte[][] liveCells() {
        return this.grid != null ? this.grid.cellGrid : this.cells;
    }

    /** The free floor cells (value 0), as Cells. */
    public final Vector freeCells() {
        Vector free = new Vector();
        byte[][] grid = this.liveCells();
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid[x].length; y++) {
                if (grid[x][y] == 0) {
                    free.addElement(new Cell(y, x));
                }
            }
        }
        return free;
    }

    /**
     * Removes random candidates until one whose tile code is in codes turns up and copies it to
     * out. False when none is left.
     */
    public final boolean nextCell(Vector candidates, byte[] codes, Cell out) {
        while (candidates.size() > 0) {
            int i = view.nextRandomInt(candidates.size());
            Cell cell = (Cell) candidates.elementAt(i);
            candidates.removeElementAt(i);
            if (contains(codes, this.tileMap[cell.column][cell.row])) {
                out.column = cell.column;
                out.row = cell.row;
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the centres of the free cells in the n x n block around the point. With {@code floorOnly}
     * only untouched floor counts; otherwise marked floor (below 3) counts too.
     */
    public final void findSpots(Vector out, Point center, int n, boolean floorOnly) {
        byte[][] grid = this.liveCells();
        int cx = (int) center.x / 80;
        int cy = (int) center.y / 80;
        int half = n / 2;
        for (int x = cx - half; x <= cx + half; x++) {
            if (x < 0 || x >= grid.length) {
                continue;
            }
            for (int y = cy - half; y <= cy + half; y++) {
                if (y < 0 || y >= grid[x].length) {
                    continue;
                }
                byte v = grid[x][y];
                if (floorOnly ? v == 0 : v >= 0 && v < 3) {
                    out.addElement(new Point(cellToX(x), cellToY(y)));
                }
            }
        }
    }

    /**
     * The wall a wall cell belongs to (0 top, 1 bottom, 2 right, 3 left), or -1 for any other
     * cell.
     */
    public final int findWallSide(int column, int row) {
        if (column < 0 || column >= this.cells.length || row < 0 || row >= this.cells[column].length || this.cells[column][row] < 5) {
            return -1;
        }
        for (int dir = 0; dir < 4; dir++) {
            if (this.tileMap[column][row] == wallCodes[dir]) {
                return dir;
            }
        }
        return -1;
    }

    // ---- doors ----

    /** The door leading to the room of the index, or null. */
    public final Door doorTo(int index) {
        for (int i = 0; i < this.doors.size(); i++) {
            Door door = (Door) this.doors.elementAt(i);
            if (door.destIndex == index) {
                return door;
            }
        }
        return null;
    }

    /**
     * A random open door other than {@code exclude} (with {@code avoidDark}, one not leading into a
     * dark or locked room), or null.
     */
    private Door pickDoor(Door exclude, boolean avoidDark) {
        int count = this.doors.size();
        if (count == 0) {
            return null;
        }
        int start = view.nextRandomInt(count);
        for (int i = 0; i < count; i++) {
            Door door = (Door) this.doors.elementAt((start + i) % count);
            if (door == exclude || !door.active || door.destIndex < 0) {
                continue;
            }
            Room dest = door.getDestination();
            if (avoidDark && (dest.dark || dest.isLocked)) {
                continue;
            }
            return door;
        }
        return null;
    }

    /** A usable exit door other than the argument, or null. */
    public final Door anyOpenDoor(Door exclude) {
        return this.pickDoor(exclude, false);
    }

    /** The door to route through, other than the argument; never into a dark or locked room. */
    public final Door nextDoor(Door exclude) {
        return this.pickDoor(exclude, true);
    }

    /**
     * The door to flee through: of the doors the pawn may take, the one farthest from the threat
     * measured against the pawn's own distance to it.
     */
    public final Door doorAwayFrom(Pawn pawn, CollidableSprite threat) {
        Door best = null;
        double bestScore = 0.0;
        for (int i = 0; i < this.doors.size(); i++) {
            Door door = (Door) this.doors.elementAt(i);
            if (!door.active || door.destIndex < 0) {
                continue;
            }
            Room dest = door.getDestination();
            if (dest.dark || dest.isLocked) {
                continue;
            }
            Point p = door.getCenter();
            double score = p.distanceSquared(threat) - p.distanceSquared(pawn);
            if (best == null || score > bestScore) {
                best = door;
                bestScore = score;
            }
        }
        return best;
    }

    /** A locked (state 6) door of this room, or null. */
    public final Door lockedDoor() {
        for (int i = 0; i < this.doors.size(); i++) {
            Door door = (Door) this.doors.elementAt(i);
            if (door.state == 6) {
                return door;
            }
        }
        return null;
    }

    /**
     * Sends a pawn that walked into an open door to the room behind it; it comes out of the
     * partner door there.
     */
    public final void checkDoors(Pawn pawn) {
        if (this.grid == null) {
            return;
        }
        for (int i = 0; i < this.doors.size(); i++) {
            Door door = (Door) this.doors.elementAt(i);
            if (door.active && door.destIndex >= 0 && door.touches(pawn)) {
                Room dest = door.getDestination();
                Door pair = door.getPair();
                pawn.enterRoom(dest);
                pair.bringOut(pawn);
                return;
            }
        }
    }

    /**
     * The room behind the first open door (its partner door back here is open too), or null when
     * every door is shut.
     */
    public final Room getGame() {
        for (int i = 0; i < this.doors.size(); i++) {
            Door door = (Door) this.doors.elementAt(i);
            if (door.active && door.destIndex >= 0) {
                return door.getDestination();
            }
        }
        return null;
    }

    // ---- who is here ----

    private boolean holds(Actor hero) {
        return hero != null && hero.world == this && this.occupants.contains(hero);
    }

    /** The hero who is not selected, when both heroes are in this room; otherwise null. */
    public final Actor getPartner() {
        if (this.holds(boy) && this.holds(girl)) {
            return player == boy ? girl : boy;
        }
        return null;
    }

    /** A hero here who can be hit, the selected one first; null when there is none. */
    public final Actor getTarget() {
        Actor other = player == boy ? girl : boy;
        if (this.holds(player) && player.targetable) {
            return player;
        }
        if (this.holds(other) && other.targetable) {
            return other;
        }
        return null;
    }

    /** A hero here who carries both halves of the weapon, or null. */
    public final CollidableSprite findThreat() {
        if (this.holds(boy) && boy.isActive() && boy.hasDoubleEffect()) {
            return boy;
        }
        if (this.holds(girl) && girl.isActive() && girl.hasDoubleEffect()) {
            return girl;
        }
        return null;
    }

    // ---- camera ----

    /** Follows the entity; its room is the one drawn. */
    public static void follow(CollidableSprite target) {
        followed = target;
        following = true;
    }

    /** Keeps the view where it is; the watched room is still drawn. */
    public static void stopFollowing() {
        following = false;
    }

    public static void transferWatch(Actor from, Vampire to) {
        if (followed == from) {
            follow(to);
        }
    }

    /** 1 follows one entity; 2 frames the followed entity and the one given to setPair. */
    public static void setMode(int mode) {
        viewMode = mode;
        if (mode == 1) {
            pairTarget = null;
        }
    }

    public static void setPair(Actor actor, Vampire other) {
        follow(actor);
        pairTarget = other;
        viewMode = 2;
    }

    /** The followed pawn came through a door: the view jumps to it on the next draw. */
    public static void snapCamera() {
        panSpeed = 0;
    }

    /** Shakes the view for the given ticks, by up to half the size either way. */
    public static void shake(int size, int ticks) {
        shakeSize = size;
        shakeTicks = ticks;
    }

    /** Moves the view up by the push, which then changes by the given amount until it stops. */
    public static void applyCameraAcceleration(double change) {
        cameraY += cameraVelocity;
        cameraVelocity = cameraVelocity + change > 0 ? cameraVelocity + change : 0;
    }

    public static void reset() {
        followed = null;
        pairTarget = null;
        viewMode = 1;
        following = false;
        drawnRoom = null;
        musicMode = -1;
        cameraX = 0;
        cameraY = 0;
        panSpeed = 0;
        cameraVelocity = 0;
        shakeTicks = 0;
        shakeX = shakeY = 0;
    }

    public static void setMusic(int mode) {
        if (musicMode != mode) {
            musicMode = mode;
            soundPool.startLoop(mode, -1);
        }
    }

    public static void playComboSuccess() {
        soundPool.play(7);
    }

    public static void playComboFailure() {
        soundPool.play(19);
    }

    /**
     * Aims the view at the followed entity (or between the pair), kept inside the room or centred
     * when the room is smaller than the view.
     */
    private void placeCamera() {
        cameraX -= shakeX;
        cameraY -= shakeY;
        if (following && followed != null) {
            double fx = followed.x;
            double fy = followed.y;
            if (viewMode == 2 && pairTarget != null && pairTarget.world == this) {
                fx = (fx + pairTarget.x) / 2;
                fy = (fy + pairTarget.y) / 2;
            }
            double tx = clamp(halfCellsX - fx, cellsX, this.width);
            double ty = clamp(halfCellsY - fy, cellsY, this.height);
            if (panSpeed <= 0 || drawnRoom != this) {
                cameraX = tx;
                cameraY = ty;
                panSpeed = easing;
            } else {
                cameraX += (tx - cameraX) * panSpeed;
                cameraY += (ty - cameraY) * panSpeed;
            }
        } else if (drawnRoom != this) {
            cameraX = clamp(halfCellsX - this.centerX(), cellsX, this.width);
            cameraY = clamp(halfCellsY - this.centerY(), cellsY, this.height);
        }
        drawnRoom = this;
        shakeX = shakeY = 0;
        if (shakeTicks > 0) {
            shakeTicks--;
            shakeX = randomOffset(shakeSize);
            shakeY = randomOffset(shakeSize);
            cameraX += shakeX;
            cameraY += shakeY;
        }
    }

    private static double clamp(double offset, int view, int size) {
        if (size <= view) {
            return (view - size) / 2.0;
        }
        if (offset > 0) {
            return 0;
        }
        if (offset < view - size) {
            return view - size;
        }
        return offset;
    }

    /**
     * Draws the room: background, the tiles in view, then the back list, the depth-sorted list
     * and the two front lists. Pawns are drawn by Controls afterwards.
     */
    public final void draw() {
        this.placeCamera();
        screen.resetClip();
        screen.setColor(background);
        screen.fillRect(0, 0, screen.canvasWidth, screen.canvasHeight);
        int cols = this.tileMap.length;
        int rows = this.tileMap[0].length;
        int x0 = (int) (-cameraX / 80);
        int y0 = (int) (-cameraY / 80);
        int x1 = (int) ((cellsX - cameraX) / 80);
        int y1 = (int) ((cellsY - cameraY) / 80);
        if (x0 < 0) {
            x0 = 0;
        }
        if (y0 < 0) {
            y0 = 0;
        }
        if (x1 >= cols) {
            x1 = cols - 1;
        }
        if (y1 >= rows) {
            y1 = rows - 1;
        }
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                byte code = this.tileMap[x][y];
                if (code >= 0) {
                    screen.drawImageScaled(154 + (code >> 2), x * 80 + cameraX, y * 80 + cameraY, 20, transforms[code & 3]);
                }
            }
        }
        if (this.grid != null) {
            this.grid.backLayer.renderAll();
            this.grid.sorter.renderAll();
            this.grid.frontLayer.renderAll();
            this.grid.topLayer.renderAll();
        }
    }

    /**
     * A short after-image in the back list: the given frame of the actor's own images, shown for
     * two animation steps and then removed.
     */
    private static final class Trail extends TimedActor {
        public Trail(Room room, Actor actor, byte frame) {
            super(room, actor.x, actor.y, actor.offsetX, actor.offsetY, actor.spriteIds, new int[actor.spriteIds.length], new int[][]{{frame, frame}});
        }

        public final void onStart() {
            this.addToBackLayer();
        }

        public final void onEnd() {
            this.world.grid.backLayer.markForRemoval(this);
        }
    }
}
