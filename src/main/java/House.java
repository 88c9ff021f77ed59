import java.util.Vector;

/**
 * The house of one stage: its rooms with their doors and placed specs, the special rooms the
 * rules refer to, and the map markers. Building one makes it the current house
 * (GameObject.house). The statics are the per-stage tables: room art ids, backgrounds and the
 * tile-code sets creatures are placed on.
 *
 * <p>Every stage has the same five rooms: 0 start (safe), 1 lair (coffin, machines, creatures),
 * 2 goal (behind a closed door that opens with item 28; holds a key), 3 exit (behind a locked
 * door; crossing it ends the stage) and 4 a dark room. The stage picks the items its art
 * allows.</p>
 */
final class House extends GameObject {
    /** Packed image ids of the room art per stage, loaded into slots 154 + i. */
    static int[][] roomArtIds = new int[4][29];
    /** Background colour per stage. */
    static int[] stageBackgrounds = new int[]{0x201812, 0x141828, 0x102014, 0x201020};

    /** Floor tile codes: plain floor, and floor along each wall. */
    static final byte[] walk = new byte[]{4};
    static final byte[] HERO = new byte[]{4, 8, 9, 10, 11};
    static final byte[] WALL = new byte[]{8, 9, 10, 11};
    static final byte[] openFloor = new byte[]{4};
    static final byte[] walkable = new byte[]{4, 8, 9, 10, 11};

    /** Combo pair items per stage: the station holds the first of each pair. */
    private static final byte[][] combos = new byte[][]{{48, 49, 50, 51}, {52, 37}, {34, 36}, {54, 53}};

    /** Where each room sits on the house map, in cells. */
    private static final int[] mapX = new int[]{8, 18, 9, 28, 0};
    private static final int[] mapY = new int[]{6, 6, 0, 7, 6};

    Room[] rooms;
    /** The start room. */
    Room entranceRoom;
    /** The lair, with the coffin. */
    Room lair;
    Room homeRoom;
    Room startRoom;
    /** The room whose stand holds an item, or null. */
    Room standRoom;
    Room musicRoom;
    Room goalRoom;
    Room exitRoom;
    boolean keyUsed;
    Vector keyRooms = new Vector();
    Vector keyEntities = new Vector();
    Room item28Room;
    Room item30Room;
    Room armorRoom;
    Room startGame;
    EntitySpec startEntity;
    private Vector markedRooms = new Vector();
    private Vector markedEntities = new Vector();
    private Vector seenRooms = new Vector();
    boolean finished;

    public static void init() {
        for (int s = 0; s < 4; s++) {
            for (int i = 0; i < 29; i++) {
                roomArtIds[s][i] = 0x61000000 + (s << 6) + i;
            }
        }
        roomArtIds[0][27] = 0x61000280;
        roomArtIds[0][28] = 0x61000290;
    }

    public static void refresh() {
        refresh(null);
    }

    /**
     * Loads the current stage's room art into slots 154 to 182, through the tint when one is
     * given.
     */
    public static void refresh(ColorTransform tint) {
        int[] ids = roomArtIds[Controls.levelIndex];
        for (int i = 0; i < ids.length; i++) {
            GameObject.screen.loadImageFiltered(154 + i, ids[i], tint);
        }
    }

    public static void release() {
        for (int i = 0; i < 29; i++) {
            GameObject.screen.freeImageSlot(154 + i);
        }
    }

    public static Room pickFirst(Vector rooms) {
        return rooms.size() > 0 ? (Room) rooms.elementAt(0) : null;
    }

    /**
     * Builds the house of the current stage and makes it the current one. A hero who still carries
     * the weapon leaves the stand empty; one who still wears the shield means no armour is placed.
     */
    public House(boolean weapon, boolean shield) {
        GameObject.house = this;
        int stage = Controls.levelIndex;
        Room start = new Room(0, 10, 8);
        Room lair = new Room(1, 10, 8);
        Room goal = new Room(2, 8, 6);
        Room exit = new Room(3, 6, 6);
        Room dark = new Room(4, 8, 8);
        this.rooms = new Room[]{start, lair, goal, exit, dark};

        start.layerOne = true;
        start.large = true;
        start.chanceFactor = 1.5;
        lair.large = true;
        lair.chanceFactor = 0.5;
        goal.layerOne = true;
        goal.mode = 1;
        exit.layerOne = true;
        exit.mode = 1;
        exit.isLocked = true;
        dark.dark = true;

        // The front door in the middle of the start room's top wall leads outside (no room): the
        // heroes come in and leave through it. The other doors come in pairs on opposite walls:
        // start-lair open doorway, start-goal closed door, start-dark single opening, lair-exit
        // locked single door.
        start.addDoor(-1, 4, 0, (byte) 0, (byte) 0);
        Door toLair = start.addDoor(1, 9, 3, (byte) 2, (byte) 0);
        lair.addDoor(0, 0, 3, (byte) 3, (byte) 0);
        start.addDoor(2, 7, 0, (byte) 0, (byte) 3);
        goal.addDoor(0, 3, 5, (byte) 1, (byte) 3);
        start.addDoor(4, 0, 3, (byte) 3, (byte) 1);
        dark.addDoor(0, 7, 3, (byte) 2, (byte) 1);
        lair.addDoor(3, 9, 3, (byte) 2, (byte) 6);
        exit.addDoor(1, 0, 2, (byte) 3, (byte) 6);

        byte[] combo = combos[stage];

        // Start room: the combo station, the grid slot with the paired item, the stand, the lever
        // of the lair door and loose items.
        StationModel station = new StationModel(560, 300);
        station.mode = 1;
        station.place(new EntitySpec(combo[0], 0, 0));
        if (combo.length > 2) {
            station.place(new EntitySpec(combo[2], 0, 0));
        }
        start.addItem(station);
        SlotSpec slot = new SlotSpec((byte) 14, 240, 120, (byte) 1, (byte) 3);
        slot.attach(new EntitySpec(combo[1], 0, 0));
        start.addItem(slot);
        StandSpec stand = new StandSpec();
        stand.x = 160;
        stand.y = 440;
        if (weapon) {
            stand.holdState = 0;
        } else {
            this.standRoom = start;
        }
        start.addItem(stand);
        // The lever starts in its open frame, as the doorway it works is open.
        DoorLeverSpec lever = new DoorLeverSpec(725, 180, toLair);
        lever.frame = 1;
        start.addItem(lever);
        EntitySpec opener = new EntitySpec((byte) 28, 560, 460);
        start.addItem(opener);
        start.addItem(new EntitySpec((byte) 22, 320, 460));
        start.addItem(new EntitySpec((byte) 33, 480, 360));
        start.addItem(new EntitySpec((byte) 45, 640, 440));
        TypedSpec note = new TypedSpec((byte) 21, (byte) 0);
        note.x = 400;
        note.y = 520;
        start.addItem(note);
        TypedSpec diary = new TypedSpec((byte) 59, (byte) 0);
        diary.x = 240;
        diary.y = 360;
        start.addItem(diary);

        // Lair: coffin, closet, machines, wall pieces and the creatures.
        lair.addItem(new EntitySpec((byte) 1, 480, 320));
        ClosetSpec closet = new ClosetSpec(640, 240);
        closet.place(new EntitySpec((byte) 26, 0, 0));
        lair.addItem(closet);
        lair.addItem(new EntitySpec((byte) 10, 200, 480));
        lair.addItem(new EntitySpec((byte) 11, 320, 200));
        lair.addItem(new EntitySpec((byte) 12, 600, 480));
        lair.addItem(new StateSpec(240, 320));
        lair.addItem(new SwitchSpec(400, 480, (byte) stage));
        lair.addItem(new EntitySpec((byte) 19, 400, 75));
        lair.addItem(new EntitySpec((byte) 65, 560, 75));
        lair.addItem(new EntitySpec((byte) 68, 240, 565));
        if (stage == 0) {
            lair.addItem(new EntitySpec((byte) 67, 75, 200));
        } else if (stage == 1 || stage == 3) {
            lair.addItem(new EntitySpec((byte) 66, 75, 200));
        }
        SlotSpec rack = new SlotSpec((byte) 16, 160, 120, (byte) 1, (byte) 2);
        rack.attach(new EntitySpec((byte) 24, 0, 0));
        lair.addItem(rack);
        lair.addItem(new EntitySpec((byte) 35, 520, 200));
        if (stage != 2) {
            lair.addItem(new EntitySpec((byte) 36, 640, 400));
        }
        if (stage == 0) {
            lair.setCreatures(new byte[]{73, 72, 74, 75});
        } else if (stage == 1) {
            lair.setCreatures(new byte[]{73, 72, 74, 75, 77});
        } else {
            lair.setCreatures(new byte[]{73, 72, 74, 75, 76, 77});
        }

        // Goal room: the key on a grid slot, and the stage's rarer items.
        SlotSpec keySlot = new SlotSpec((byte) 15, 320, 120, (byte) 1, (byte) 4);
        KeySpec key = new KeySpec();
        keySlot.attach(key);
        goal.addItem(keySlot);
        this.keyRooms.addElement(goal);
        this.keyEntities.addElement(key);
        if (combo.length > 2) {
            goal.addItem(new EntitySpec(combo[3], 480, 320));
        }
        if (!shield && stage < 3) {
            goal.addItem(new EntitySpec((byte) 31, 200, 320));
            this.armorRoom = goal;
        }
        if (stage == 3) {
            goal.addItem(new EntitySpec((byte) 29, 200, 320));
        }
        if (stage > 0) {
            goal.addItem(new EntitySpec((byte) 40, 400, 240));
        }
        if (stage == 1 || stage == 3) {
            goal.addItem(new EntitySpec((byte) 47, 320, 360));
            goal.addItem(new EntitySpec((byte) 46, 520, 200));
            SlotSpec shelf = new SlotSpec((byte) 14, 160, 120, (byte) 1, (byte) 2);
            shelf.attach(new EntitySpec((byte) 25, 0, 0));
            goal.addItem(shelf);
        }

        // Dark room: the item that opens the coffin, a closet, a grid slot, the kind-20 machine and,
        // late on, item 32.
        EntitySpec coffinKey = new EntitySpec((byte) 30, 320, 400);
        dark.addItem(coffinKey);
        ClosetSpec cupboard = new ClosetSpec(200, 160);
        cupboard.place(new EntitySpec((byte) 23, 0, 0));
        dark.addItem(cupboard);
        SlotSpec hook = new SlotSpec((byte) 17, 440, 120, (byte) 1, (byte) 5);
        hook.attach(new EntitySpec((byte) 62, 0, 0));
        dark.addItem(hook);
        if (stage >= 2) {
            dark.addItem(new EntitySpec((byte) 32, 480, 480));
        }
        // The machine that a hero with a key switches on and off.
        dark.addItem(new EntitySpec((byte) 20, 200, 480));

        this.entranceRoom = start;
        this.startRoom = start;
        this.lair = lair;
        this.homeRoom = lair;
        this.musicRoom = start;
        this.goalRoom = goal;
        this.exitRoom = exit;
        this.item28Room = start;
        this.item30Room = dark;
    }

    /** Marks a machine as seen on the map. */
    public final void markItem(Room room, EntitySpec entity) {
        if (!this.markedEntities.contains(entity)) {
            this.markedEntities.addElement(entity);
            this.markedRooms.addElement(room);
        }
    }

    /** Marks the room of an item kind that came into view. */
    public final void markRoomSeen(Room room, int kind) {
        if (!this.seenRooms.contains(room)) {
            this.seenRooms.addElement(room);
        }
    }

    public final void unlockDoor(Door door) {
        door.activate();
    }

    /**
     * A hero came through an open exit door: the stage is won and the overview follows once the
     * view has stopped shaking (DelayedEvent number 9).
     */
    public final void passExitDoor(Door door) {
        if (!this.finished) {
            this.finished = true;
            gameplay.effectQueue.add(new DelayedEvent(player, door, 9, Room.shakeTicks));
        }
    }

    /**
     * Rooms a carried hero can be put down in: not locked, not dark and without the vampire, in
     * random order.
     */
    public final void collectRooms(Vector rooms) {
        for (int i = 0; i < this.rooms.length; i++) {
            Room room = this.rooms[i];
            if (!room.isLocked && !room.dark && (vampire == null || vampire.world != room)) {
                rooms.insertElementAt(room, view.nextRandomInt(rooms.size() + 1));
            }
        }
    }

    /**
     * Draws the house map: every room as a block where it lies, lighter where a hero is and
     * framed for the selected hero, with dots for keys, seen machines and items left behind.
     */
    public final void drawMap(Actor selected, Boy boy, Girl girl) {
        ScaledCanvas canvas = GameObject.screen;
        int cell = canvas.canvasWidth * 9 / 10 / 34;
        int left = canvas.halfWidth - cell * 17;
        int top = canvas.halfHeight - cell * 7;
        for (int i = 0; i < this.rooms.length; i++) {
            Room room = this.rooms[i];
            int x1 = left + mapX[i] * cell;
            int y1 = top + mapY[i] * cell;
            int x2 = x1 + room.cells.length * cell;
            int y2 = y1 + room.cells[0].length * cell;
            if (selected != null && selected.world == room) {
                canvas.setColor(0xFFFFFF);
                canvas.fillRect(x1 - 2, y1 - 2, x2 + 2, y2 + 2);
            }
            int color = room.dark ? 0x202020 : 0x606060;
            if (room == this.lair) {
                color = 0x802020;
            } else if (room == this.exitRoom) {
                color = 0x208040;
            } else if (room == this.goalRoom) {
                color = 0x806020;
            }
            if ((boy != null && boy.world == room) || (girl != null && girl.world == room)) {
                color += 0x303030;
            }
            canvas.setColor(color);
            canvas.fillRect(x1, y1, x2, y2);
            int dot = 0;
            if (this.keyRooms.contains(room)) {
                this.drawDot(canvas, x1, y1, cell, dot++, 0xFFE040);
            }
            if (this.markedRooms.contains(room)) {
                this.drawDot(canvas, x1, y1, cell, dot++, 0x40E0FF);
            }
            if (room == this.item28Room || room == this.item30Room || room == this.armorRoom) {
                this.drawDot(canvas, x1, y1, cell, dot++, 0xF0F0F0);
            }
            if (this.seenRooms.contains(room)) {
                this.drawDot(canvas, x1, y1, cell, dot, 0xC080FF);
            }
        }
    }

    private void drawDot(ScaledCanvas canvas, int x, int y, int cell, int n, int color) {
        canvas.setColor(color);
        int dx = x + cell + n * cell * 2;
        canvas.fillRect(dx, y + cell, dx + cell, y + cell + cell);
    }
}
