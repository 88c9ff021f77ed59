/**
 * Models a passage between two rooms on the 80-pixel tile grid. Every static table is indexed by
 * state (0 to 6) and then by direction (0 to 3). Each gives blocker boxes, a touch area, a centre
 * point or sprite placement relative to the tile origin. build registers the blockers and a
 * DoorTouchArea and, when active, a collidable sprite. activate and deactivate then walk this door
 * and its pair in the destination room, changing state, tiles, cell values, sprite and panel
 * together. bringOut then sends a pawn to the sprite's spot.
 */
final class Door extends GameObject {

    /**
     * Swaps direction 0 with 1 and 2 with 3.
     */
    private static byte[] flipDirections = new byte[]{1, 0, 3, 2};
    private static byte[] pairDirections = new byte[]{0, 2, 1, 3};

    /**
     * Rows are states 0 to 6 and columns are directions. updateTiles writes this value, and for
     * two-tile states it writes the value plus 4 in the second cell.
     */
    private static byte[][] tileTypes = new byte[][]{new byte[]{12, 14, 13, 15}, new byte[]{64, 66, 65, 67}, new byte[]{36, 38, 37, 39}, new byte[]{28, 30, 29, 31}, new byte[]{20, 22, 21, 23}, new byte[]{106, 108, 107, 109}, new byte[]{102, 104, 103, 105}};

    private static int[] wide_sprites = new int[]{197, 197, 197, 197};
    private static int[] tall_sprites = new int[]{198, 198, 198, 198};
    private static int[] high_sprites = new int[]{199, 199, 199, 199};
    private static int[] center_sprites = new int[]{200, 200, 200, 200};
    private static int[][] sprite_ids = new int[][]{wide_sprites, high_sprites, wide_sprites, wide_sprites, tall_sprites, center_sprites, center_sprites};
    private static double[] x_lengths = new double[]{80, 80, 40, 40};
    private static double[] x_lengths_narrow = new double[]{40, 40, 40, 40};
    private static double[][] x_path_lengths = new double[][]{x_lengths, x_lengths_narrow, x_lengths, x_lengths, x_lengths, x_lengths_narrow, x_lengths_narrow};
    private static double[] y_lengths = new double[]{50, 60, 100, 100};
    private static double[] y_lengths_narrow = new double[]{50, 60, 60, 60};
    private static double[][] y_path_lengths = new double[][]{y_lengths, y_lengths_narrow, y_lengths, y_lengths, y_lengths, y_lengths_narrow, y_lengths_narrow};

    private static double[] sprite_x_wide = new double[]{-42, -41, -18, -60};
    private static double[] sprite_x_narrow = new double[]{-40, -39, -18, -60};
    private static double[][] lower_offsets = new double[][]{sprite_x_wide, sprite_x_narrow, sprite_x_wide, sprite_x_wide, sprite_x_wide, sprite_x_narrow, sprite_x_narrow};

    private static double[] sprite_y_wide = new double[]{-70, -38, -63, -61};
    private static double[] sprite_y_narrow = new double[]{-70, -38, -60, -60};
    private static double[][] upper_offsets = new double[][]{sprite_y_wide, sprite_y_narrow, sprite_y_wide, sprite_y_wide, sprite_y_wide, sprite_y_narrow, sprite_y_narrow};
    private static final Bounds[] x_boxes = new Bounds[]{new Bounds(-40, -60, 80, 40), new Bounds(-40, 30, 80, 30), new Bounds(20, -60, 30, 80), new Bounds(-50, -60, 30, 80)};
    /**
     * For each direction, indices 0 and 1 are the left and top of two blockers, index 2 belongs to
     * the touch bounds and index 3 is the centre point. x_spans and y_spans give the matching
     * right and bottom for indices 0 to 2. For example, state 0, direction 0 yields blockers
     * (0,0)-(50,80) and (110,0)-(160,80), touch bounds (60,10)-(100,74) and centre (80,140).
     */
    private static final double[][] x_paths_wide = new double[][]{new double[]{0, 110, 60, 80}, new double[]{0, 110, 60, 80}, new double[]{0, 0, 6, -60}, new double[]{0, 0, 0, 140}};
    private static final double[][] x_paths_narrow = new double[][]{new double[]{0, 70, 20, 40}, new double[]{0, 70, 20, 40}, new double[]{0, 0, 6, -60}, new double[]{0, 0, 0, 140}};
    private static final double  [][][] x_paths = {x_paths_wide, x_paths_narrow, x_paths_wide, x_paths_wide, x_paths_wide, x_paths_narrow, x_paths_narrow};
    private static final double[][] x_path_spans = new double[][]{new double[]{50, 160, 100}, new double[]{50, 160, 100}, new double[]{80, 80, 80}, new double[]{80, 80, 74}};
    private static final double[][] x_span_widths = new double[][]{new double[]{10, 80, 60}, new double[]{10, 80, 60}, new double[]{80, 80, 80}, new double[]{80, 80, 74}};
    private static final double[][][] x_spans = new double[][][]{x_path_spans, x_span_widths, x_path_spans, x_path_spans, x_path_spans, x_span_widths, x_span_widths};
    private static final double[][] y_paths_wide = new double[][]{new double[]{0, 0, 10, 140}, new double[]{0, 0, 6, -60}, new double[]{0, 118, 60, 100}, new double[]{0, 118, 60, 100}};
    private static final double[][] y_paths_narrow = new double[][]{new double[]{0, 0, 10, 140}, new double[]{0, 0, 6, -60}, new double[]{0, 78, 20, 60}, new double[]{0, 78, 20, 60}};
    private static final double[][][] y_paths = new double[][][]{y_paths_wide, y_paths_narrow, y_paths_wide, y_paths_wide, y_paths_wide, y_paths_narrow, y_paths_narrow};
    private static final double[][] x_path_heights = new double[][]{new double[]{80, 80, 74}, new double[]{80, 80, 96}, new double[]{60, 160, 100}, new double[]{60, 160, 100}};
    private static final double[][] x_span_heights = new double[][]{new double[]{80, 80, 74}, new double[]{80, 80, 96}, new double[]{20, 80, 60}, new double[]{20, 80, 60}};
    private static final double[][][] y_spans = new double[][][]{x_path_heights, x_span_heights, x_path_heights, x_path_heights, x_path_heights, x_span_heights, x_span_heights};
    public static final byte[][] turnBytesReversed = new byte[][]{{1, 127}, {7, 127}, {5, 127}, {3, 127}};

    /**
     * Holds one row per direction, passed to playSequence when bringOut hands a pawn through.
     */
    private static byte[][] turnBytes = new byte[][]{{7, 127}, {1, 127}, {3, 127}, {5, 127}};

    Room world;
    /**
     * Indexes GameObject.house.rooms. A negative value means the door has no destination.
     */
    int destIndex;
    private CollidableSprite openSprite;
    private DoorTouchArea closedPanel;
    private BoundingBox bounds;
    boolean active;
    int tileX;
    int tileY;
    byte direction;
    byte state;

    public final byte flippedDirection() {
        return flipDirections[this.direction];
    }

    public Door(Room a_world, int a_world_index, int a_x, int a_y, byte a_direction, byte a_state) {

        this.world = a_world;
        this.destIndex = a_world_index;
        this.tileX = a_x;
        this.tileY = a_y;
        this.direction = a_direction;
        this.state = a_state;
        // States 3 and 6 start inactive, and these are the states activate moves out of (3 to 2, 6
        // to 5).
        this.active = this.state != 3 && this.state != 6;

    }

    /**
     * For state 0, direction 0 at tile (2,1), this returns (160+80, 80+140) = (240,220).
     */
    public final Point getCenter() {
        return new Point(this.tileX * 80 + Door.x_paths[this.state][this.direction][3], this.tileY * 80 + Door.y_paths[this.state][this.direction][3]);
    }

    public final void build() {

        // All boxes and points are built relative to the top-left pixel of the door's tile.
        double x_offset = this.tileX * 80, y_offset = this.tileY * 80;

        for (int index = 0; index < 2; index++) {
            this.world.grid.blockers.add(new BoundingBox(x_offset + Door.x_paths[this.state][this.direction][index], y_offset + Door.y_paths[this.state][this.direction][index], x_offset + Door.x_spans[this.state][this.direction][index], y_offset + Door.y_spans[this.state][this.direction][index]));
        }

        switch (this.direction) {

            case 2:
                // Direction 2 narrows the first blocker by 18 pixels on the left and extends it 20
                // pixels down for the side-door list.
                this.world.grid.sideDoorBlockers.add(new BoundingBox(x_offset + Door.x_paths[this.state][this.direction][0] + 18, y_offset + Door.y_paths[this.state][this.direction][0], x_offset + Door.x_spans[this.state][this.direction][0], y_offset + Door.y_spans[this.state][this.direction][0] + 20));
                break;

            case 3:
                // Direction 3 narrows the first blocker by 18 pixels on the right and extends it
                // 20 pixels down.
                this.world.grid.sideDoorBlockers.add(new BoundingBox(x_offset + Door.x_paths[this.state][this.direction][0], y_offset + Door.y_paths[this.state][this.direction][0], x_offset + Door.x_spans[this.state][this.direction][0] - 18, y_offset + Door.y_spans[this.state][this.direction][0] + 20));
                break;

            default:
                break;

        }

        // The panel is created for every door, but it is started only while the door is inactive.
        // activate and deactivate later end or start it.
        this.closedPanel = new DoorTouchArea(this.world, new EntitySpec((byte) 70, x_offset, y_offset), this);
        if (this.active) {
            this.spawnSprite();
        } else {
            this.closedPanel.onStart();
        }
        // Sets the touch area from index 2. It stays null until build runs, and touches and
        // overlaps return false until then.
        this.bounds = new BoundingBox(x_offset + Door.x_paths[this.state][this.direction][2], y_offset + Door.y_paths[this.state][this.direction][2], x_offset + Door.x_spans[this.state][this.direction][2], y_offset + Door.y_spans[this.state][this.direction][2]);

    }

    public final boolean touches(Pawn a_pawn) {
        if (this.bounds != null && a_pawn.intersects(this.bounds)) {
            return true;
        }

        return false;
    }

    public final int findIndex(CollidableSprite a_message) {

        // Returns destIndex only while a sprite is attached and overlaps the message; otherwise
        // -1.
        if (this.openSprite != null && a_message.intersects(this.openSprite.hitBox)) {
            return this.destIndex;
        }

        return -1;

    }

    public final boolean overlaps(BoundingBox a_box) {

        if (this.bounds != null) {
            return this.bounds.intersects(a_box);
        }

        return false;

    }

    /**
     * Reads openSprite, so the door must be active in a built room.
     */
    public final void bringOut(Pawn a_pawn) {

        a_pawn.lastDoor = this;
        a_pawn.inDoorway = true;
        // The random double added to y spreads pawns that leave through the same door.
        a_pawn.setTargetPosition(this.openSprite.x, this.openSprite.y + view.nextRandomDouble());
        a_pawn.playSequence(Door.turnBytes[this.direction]);
        // Keeps the pawn's current speed in savedSpeed.
        a_pawn.savedSpeed = a_pawn.speed;

        // Only state 5 reacts to pawns of kind 6 or 7 by shaking the view and handing the switch
        // to the house, which ends the stage; the view follows the hero.
        if (this.state == 5 && (a_pawn.kind == 6 || a_pawn.kind == 7)) {
            Room.shake(160, 50);
            GameObject.house.passExitDoor(this);
            Room.follow(a_pawn);
        }

        // When the followed pawn passes through, the camera jumps to it instead of following its
        // walk.
        if (a_pawn == Room.followed) {
            Room.snapCamera();
        }

    }

    /**
     * Follows the pair chain until it reaches a door that is already active. A door whose state is
     * neither 0, 3 nor 6 ends the walk at once without being marked active.
     */
    public final void activate() {

        Door a_switch = this;

        while (!a_switch.active) {

            switch (a_switch.state) {
                case 0:
                case 3:
                    a_switch.state = 2;
                    break;
                case 6:
                    a_switch.state = 5;
                    break;
                default:
                    return;
            }

            a_switch.updateTiles();
            // Tiles always change, but the sprite, panel and sound are touched only when this
            // door's room has a grid. The isPlaying check keeps the two doors of a pair from
            // playing the same sound twice.
            if (a_switch.isRoomBuilt()) {
                a_switch.spawnSprite();
                a_switch.closedPanel.onEnd();
                if (a_switch.isInWatchedRoom() && !soundPool.isPlaying(17)) {
                    soundPool.play(17);
                }
            }
            a_switch.active = true;

            a_switch = a_switch.getPair();

        }

    }

    /**
     * Mirrors activate: it moves 0 or 2 to 3 and 5 to 6 along the pair chain, and stops at a door
     * that is already inactive or in another state.
     */
    public final void deactivate() {

        for (Door a_switch = this; a_switch.active; a_switch = a_switch.getPair()) {

            switch (a_switch.state) {
                case 0:
                case 2:
                    a_switch.state = 3;
                    break;
                case 5:
                    a_switch.state = 6;
                    break;
                default:
                    return;
            }

            a_switch.updateTiles();
            if (a_switch.isRoomBuilt()) {
                if (a_switch.openSprite != null) {
                    // The sprite is removed through the back layer's removal mark, and the
                    // reference is cleared so findIndex returns -1.
                    a_switch.world.grid.backLayer.markForRemoval(a_switch.openSprite);
                    a_switch.openSprite = null;
                }
                a_switch.closedPanel.onStart();
                if (a_switch.isInWatchedRoom() && !soundPool.isPlaying(18)) {
                    soundPool.play(18);
                }
            }
            a_switch.active = false;

        }

    }

    /**
     * State 4 changes only the tile map. updateTiles leaves the cell grid alone for it, and the
     * active flag is not touched.
     */
    public final void markBroken() {
        this.state = 4;
        this.updateTiles();
    }

    public final void breakPair() {
        this.markBroken();
        this.getPair().markBroken();
    }

    private void spawnSprite() {

        // With the frame table {{0},{1},{2},{3}} and animation set to the direction, direction d
        // selects sprite, offsets and transform at index d and shape x_boxes[d]. updateBounds must
        // then run because the animation changes after construction.
        this.openSprite = new CollidableSprite(this.world, this.tileX * 80 + Door.x_path_lengths[this.state][this.direction], this.tileY * 80 + Door.y_path_lengths[this.state][this.direction], Door.lower_offsets[this.state], Door.upper_offsets[this.state], Door.sprite_ids[this.state], AnimatedSprite.frameOrder, AnimatedSprite.pointFrames, Door.x_boxes, (byte) 8);
        this.openSprite.animation = this.direction;
        this.openSprite.updateBounds();
        this.openSprite.addToBackLayer();

    }

    /**
     * For example, state 0 with direction 0 writes 12 at (x,y) and 16 at (x+1,y). Direction 1 puts
     * 14 at (x+1,y) and 18 at (x,y).
     */
    public final void updateTiles() {

        byte[][] tiles = this.world.tileMap;
        int x1 = this.tileX, y1 = this.tileY, x2 = this.tileX, y2 = this.tileY;
        byte a_tile = Door.tileTypes[this.state][this.direction];

        switch (this.state) {
            case 0:
            case 2:
            case 3:
            case 4:
                // Two-tile switch: the second tile lies next to the first in the switch's direction.
                switch (this.direction) {
                    case 0:
                        x2++;
                        break;
                    case 1:
                        x1++;
                        break;
                    case 2:
                        y2++;
                        break;
                    case 3:
                        y1++;
                        break;
                    default:
                        break;
                }

                tiles[x1][y1] = a_tile;
                tiles[x2][y2] = (byte) (a_tile + 4);
                break;
            case 1:
            case 5:
            case 6:
                tiles[this.tileX][this.tileY] = a_tile;
                break;
            default:
                break;
        }

        // Only states 2 and 5 (value 4) and states 3 and 6 (value 5) write the cell grid.
        if (this.isRoomBuilt()) {

            byte[][] target = this.world.grid.cellGrid;
            switch (this.state) {
                case 2:
                    target[x1][y1] = target[x2][y2] = 4;
                    break;
                case 3:
                    target[x1][y1] = target[x2][y2] = 5;
                    break;
                case 5:
                    target[this.tileX][this.tileY] = 4;
                    break;
                case 6:
                    target[this.tileX][this.tileY] = 5;
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Writes pairDirections[direction] into the same cells that updateTiles covers for the current
     * state.
     */
    public final void setTilesBack() {

        byte[][] tiles = this.world.tileMap;

        byte tile_type = Door.pairDirections[this.direction];

        switch (this.state) {
            case 0:
            case 2:
            case 3:
            case 4: {

                int x1 = this.tileX, y1 = this.tileY, x2 = x1, y2 = y1;

                switch (this.direction) {
                    case 0:
                        x2++;
                        break;
                    case 1:
                        x1++;
                        break;
                    case 2:
                        y2++;
                        break;
                    case 3:
                        y1++;
                        break;
                    default:
                        break;
                }

                tiles[x1][y1] = tiles[x2][y2] = tile_type;
                break;
            }
            case 1:
            case 5:
            case 6:
                tiles[this.tileX][this.tileY] = tile_type;
                break;
            default:
                break;
        }

    }

    public final Room getDestination() {
        // A negative destIndex means no owning track, which returns null; getPair then fails on
        // that null.
        return this.destIndex >= 0 ? GameObject.house.rooms[this.destIndex] : null;
    }

    /**
     * Asks the destination room for its door that leads back to this room's index.
     */
    public final Door getPair() {
        return this.getDestination().doorTo(this.world.roomIndex);
    }

    /**
     * Tests whether the paired door is in state 1.
     */
    public final boolean isPairOpen() {
        return this.getPair().state == 1;
    }

    private boolean isRoomBuilt() {
        return this.world.grid != null;
    }

    private boolean isInWatchedRoom() {
        return Room.followed != null && Room.followed.world == this.world;
    }

    /**
     * After this, touches and overlaps return false and findIndex returns -1. getEndPoint and
     * bringOut must not be called until build runs again.
     */
    public final void release() {
        this.openSprite = null;
        this.bounds = null;
        this.closedPanel = null;
    }

    /**
     * For state 0, direction 0, the touch bounds (60,10)-(100,74) give (80,42) from the tile
     * origin. Directions 2 and 3 move this point 20 pixels lower.
     */
    public final Point getEndPoint() {
        Point point = this.bounds.center();
        if (this.direction == 3 || this.direction == 2) {
            point.y += 20;
        }
        return point;
    }

    /**
     * Steps out from the end point by direction: direction 0 adds 50 to y, 1 subtracts 38 from y,
     * 2 subtracts 44 from x and 3 adds 44 to x. For example, direction 0 turns (80,42) into
     * (80,92).
     */
    public final Point getDriveTarget() {
        Point point = getEndPoint();
        switch (this.direction) {
            case 0:
                point.y += 50;
                break;
            case 1:
                point.y += -38;
                break;
            case 2:
                point.x -= 44;
                break;
            case 3:
                point.x += 44;
                break;
            default:
                break;
        }
        return point;
    }

    /**
     * Calls getPair, so the door needs a valid destination unless a_world is its own room.
     */
    public final boolean isConnectedTo(Room a_world) {
        return this.world == a_world || this.getPair().world == a_world;
    }

}
