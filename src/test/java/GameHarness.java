import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Plays the running game (see InGame) as a player does: taps go through GameView's pointer
 * callbacks, waits count the game's own frames (GameView.frameCount), and the scene in front is
 * read from GameApp.screenIndex. Screen numbers are GameApp.screens: 0 first-run menu, 1 splash,
 * 2 prologue, 3 title, 4 main menu, 5 options, 6 high scores, 7 gameplay, 8 name entry.
 */
final class GameHarness {
    static final int SPLASH = 1, PROLOGUE = 2, TITLE = 3, MENU = 4, OPTIONS = 5, SCORES = 6, PLAY = 7, NAME = 8;
    /** Main menu rows, in MainMenu.enter order. */
    static final int PLAY_ROW = 0, SCORES_ROW = 1, OPTIONS_ROW = 2, HELP_ROW = 3, EXIT_ROW = 4;
    /** Longest wait for anything, in milliseconds. */
    static final int TIMEOUT = 30000;

    private GameHarness() {
    }

    static Object get(Object owner, Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void set(Object owner, Class type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static int screenIndex() throws Exception {
        return GameState.app == null ? -1 : ((Integer) get(GameState.app, GameApp.class, "screenIndex")).intValue();
    }

    /** Waits until the given screen is in front (and has been entered); fails after TIMEOUT. */
    static void waitScreen(int index) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (screenIndex() != index || GameObject.view.frameCount == 0) {
            if (System.currentTimeMillis() > end) {
                fail("screen " + index + " expected, screen " + screenIndex() + " shown");
            }
            Thread.sleep(10);
        }
        frames(2);
    }

    /** Waits until the game loop has run n more frames; fails if it stops running. */
    static void frames(int n) throws Exception {
        int target = GameObject.view.frameCount + n;
        long end = System.currentTimeMillis() + TIMEOUT + n * 100L;
        while (GameObject.view.frameCount < target) {
            if (System.currentTimeMillis() > end) {
                fail("the game loop stopped at frame " + GameObject.view.frameCount);
            }
            Thread.sleep(5);
        }
    }

    /**
     * Presses at (x, y) and holds until the game has seen the press: two frames, or less when
     * the game thread waits for the finger to lift (GameView.waitPointerRelease).
     */
    static void press(int x, int y) throws Exception {
        int start = GameObject.view.frameCount;
        GameObject.view.pointerPressed(x, y);
        for (int t = 0; t < 300 && GameObject.view.frameCount < start + 2; t += 5) {
            Thread.sleep(5);
        }
    }

    static void release(int x, int y) throws Exception {
        GameObject.view.pointerReleased(x, y);
        frames(2);
    }

    static void tap(int x, int y) throws Exception {
        press(x, y);
        release(x, y);
    }

    /** Taps the middle of the screen, where scenes that go on by a tap take it. */
    static void tapScreen() throws Exception {
        tap(240, 400);
    }

    /** The menus of the current scene, in the order they were added. */
    static ItemCarousel menu(int n) throws Exception {
        Vector widgets = BaseScene.widgets;
        for (int i = 0, found = 0; i < widgets.size(); i++) {
            if (widgets.elementAt(i) instanceof ItemCarousel && found++ == n) {
                return (ItemCarousel) widgets.elementAt(i);
            }
        }
        fail("no menu " + n + " on screen " + screenIndex());
        return null;
    }

    static ItemCarousel menu() throws Exception {
        return menu(0);
    }

    /** The label texts of a menu's rows (the shown label of each two-part row). */
    static String[] labels(ItemCarousel menu) throws Exception {
        Vector items = (Vector) get(menu, ItemCarousel.class, "widgets");
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            texts[i] = item.labels[item.choice].text;
        }
        return texts;
    }

    static Rect region(ItemCarousel menu, int region) throws Exception {
        return ((Rect[]) get(menu, ItemCarousel.class, "hitRegions"))[region];
    }

    /** Taps the middle of a menu row's touch area; two-part rows have a left and a right region. */
    static void tapRegion(ItemCarousel menu, int region) throws Exception {
        Rect r = region(menu, region);
        tap((r.left + r.right) / 2, (r.top + r.bottom) / 2);
    }

    /** From a fresh "en" start (no language question): sound off, then taps through to the menu;
     * nothing when the menu is already shown. */
    static void toMenu() throws Exception {
        if (screenIndex() == MENU) {
            return;
        }
        waitScreen(0);
        tapRegion(menu(), 0);
        for (int screen = SPLASH; screen <= TITLE; screen++) {
            waitScreen(screen);
            tapScreen();
        }
        waitScreen(MENU);
    }

    /** Picks a main menu row and waits for the screen it leads to. */
    static void choose(int row, int screen) throws Exception {
        tapRegion(menu(), row);
        waitScreen(screen);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds; fails after TIMEOUT. */
    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail(what + " did not come");
            }
            Thread.sleep(5);
        }
    }

    /** Waits for live play: Controls in state 0 with no scripted screen or menu in front. */
    static void waitPlay() throws Exception {
        waitFor("live play", new Condition() {
            public boolean holds() throws Exception {
                return screenIndex() == PLAY && Controls.state == 0 && GameObject.gameplay.pendingScreen == null
                    && !Controls.menuOpen && GameObject.gameplay.loadStep == 0;
            }
        });
        frames(2);
    }

    /** Taps the screen where the room's point (x, y) shows. */
    static void tapWorld(double x, double y) throws Exception {
        tap(screenX(x), screenY(y));
    }

    /** Taps the middle of a gameplay corner zone: 0 bottom left (pause menu), 1 bottom right (switch hero). */
    static void tapCorner(int zone) throws Exception {
        int inset = GameObject.screen.scaleX(80);
        tap(zone == 0 ? inset : GameObject.screen.canvasWidth - inset, GameObject.screen.canvasHeight - inset);
    }

    /** An open door of the room (leading to the given room, when not null); fails if none. */
    static Door openDoor(Room room, Room to) throws Exception {
        return openDoor(room, to, null);
    }

    /** An open door of the room, leading to the given room or, when null, to any but the other. */
    static Door openDoor(Room room, Room to, Room other) throws Exception {
        Vector doors = (Vector) get(room, Room.class, "doors");
        for (int i = 0; i < doors.size(); i++) {
            Door door = (Door) doors.elementAt(i);
            if (door.active && door.destIndex >= 0 && (to == null ? door.getDestination() != other : door.getDestination() == to)) {
                return door;
            }
        }
        fail("no open door in the room");
        return null;
    }

    /** The room's door to the given room, open or not; fails if none. */
    static Door door(Room room, Room to) throws Exception {
        Vector doors = (Vector) get(room, Room.class, "doors");
        for (int i = 0; i < doors.size(); i++) {
            Door door = (Door) doors.elementAt(i);
            if (door.getDestination() == to) {
                return door;
            }
        }
        fail("no door to that room");
        return null;
    }

    /**
     * Walks the hero through the door into the room behind it: a hero walks some steps toward a
     * touch, so a held finger leads it along a route round walls and furniture (see route), then
     * into the doorway. Then waits for live play.
     */
    static void walkThrough(Actor hero, Door door) throws Exception {
        walkInto(hero, door);
        waitPlay();
    }

    /** Walks the hero through the door (see walkThrough) and lifts the finger once it is in. */
    static void walkInto(final Actor hero, Door door) throws Exception {
        final Room room = hero.world;
        BoundingBox way = (BoundingBox) get(door, Door.class, "bounds");
        walkTo(hero, (way.left + way.right) / 2, (way.top + way.bottom) / 2, new Condition() {
            public boolean holds() {
                return hero.world != room;
            }
        });
    }

    /** A live item of the kind in the built room, or null. */
    static Pickup item(Room room, int kind) {
        for (int k = 0; k < room.grid.layer.count; k++) {
            Object thing = room.grid.layer.slots[k];
            if (thing instanceof Pickup && ((Pickup) thing).kind == kind && !room.grid.layer.removals.contains(thing)) {
                return (Pickup) thing;
            }
        }
        return null;
    }

    /** A creature of the kind in the built room, or null. */
    static CollidableSprite creature(Room room, int kind) {
        for (int k = 0; k < room.grid.movers.count; k++) {
            CollidableSprite thing = (CollidableSprite) room.grid.movers.slots[k];
            if (thing.kind == kind) {
                return thing;
            }
        }
        return null;
    }

    /** The vampire comes into the room as it comes into any room (Vampire.placeInRoom): seeking. */
    static void vampireInto(Room room) throws Exception {
        Method enter = Vampire.class.getDeclaredMethod("placeInRoom", new Class[] {Room.class});
        enter.setAccessible(true);
        enter.invoke(GameObject.vampire, new Object[] {room});
    }

    /** The current house's dark room. */
    static Room darkRoom() {
        Room dark = null;
        for (int i = 0; i < GameObject.house.rooms.length; i++) {
            if (GameObject.house.rooms[i].dark) {
                dark = GameObject.house.rooms[i];
            }
        }
        return dark;
    }

    /** The hero's two item slots. */
    static Pickup[] hands(Actor hero) throws Exception {
        return (Pickup[]) get(hero, Actor.class, "items");
    }

    /** Walks the hero onto the item until it is in his hands. */
    static void take(final Actor hero, final Pickup item) throws Exception {
        walkTo(hero, item.x, item.y, new Condition() {
            public boolean holds() throws Exception {
                return hands(hero)[0] == item || hands(hero)[1] == item;
            }
        });
    }

    /** Leads the hero toward the room's point (x, y) until the condition holds, as walkThrough does. */
    static void walkTo(Actor hero, double x, double y, Condition arrived) throws Exception {
        double[] inside = {x, y};
        double[][] path = null;
        GameObject.view.pointerPressed(screenX(hero.x), screenY(hero.y));
        for (long end = System.currentTimeMillis() + TIMEOUT, n = 0; !arrived.holds(); n++) {
            if (Controls.state == 3) {
                // a message in front waits for the finger to lift
                GameObject.view.pointerReleased(0, 0);
                waitPlay();
                GameObject.view.pointerPressed(screenX(hero.x), screenY(hero.y));
            }
            if (n % 10 == 0) {
                // again now and then: the other hero and the vampire move
                path = route(hero, inside[0], inside[1]);
            }
            if (System.currentTimeMillis() > end) {
                GameObject.view.pointerReleased(0, 0);
                fail("the hero stopped at " + (int) hero.x + "," + (int) hero.y + " on the way to " + inside[0] + "," + inside[1] + " path " + path.length + " end " + path[path.length - 1][0] + "," + path[path.length - 1][1] + " reach " + get(hero, Pawn.class, "reach") + " against " + hero.touched);
            }
            int near = 0;
            for (int i = 1; i < path.length; i++) {
                if (GameView.distance(hero.x, hero.y, path[i][0], path[i][1])
                        < GameView.distance(hero.x, hero.y, path[near][0], path[near][1])) {
                    near = i;
                }
            }
            // the farthest route point ahead in a clear straight line, or the goal at the end
            double[] to = inside;
            if (near < path.length - 1) {
                to = path[near + 1];
                for (int i = Math.min(near + 8, path.length - 1); i > near + 1; i--) {
                    if (clear(hero, path[i][0], path[i][1])) {
                        to = path[i];
                        break;
                    }
                }
            }
            // a touch within 20 of the hero does not move it: aim 30 away in that direction
            double d = Math.max(GameView.distance(hero.x, hero.y, to[0], to[1]), 1);
            double ax = hero.x + (to[0] - hero.x) * 30 / d, ay = hero.y + (to[1] - hero.y) * 30 / d;
            int sx = screenX(ax), sy = screenY(ay);
            // a whole pixel may fall on the other side of the hero: a step along a wall would turn into it
            if ((GameObject.screen.unfitX(sx) - Room.cameraX - hero.x) * (ax - hero.x) < 0) {
                sx += ax > hero.x ? 1 : -1;
            }
            if ((GameObject.screen.unfitY(sy) - Room.cameraY - hero.y) * (ay - hero.y) < 0) {
                sy += ay > hero.y ? 1 : -1;
            }
            GameObject.view.pointerDragged(sx, sy);
            // a frame's time, not frames(1): a scene in front may wait for the finger to lift
            Thread.sleep(40);
        }
        GameObject.view.pointerReleased(0, 0);
    }

    /**
     * The shortest route, in points 10 apart, from the hero to the reachable point nearest
     * (x, y): each point keeps the hero's reach on every side clear of the room's walls, door posts
     * fixtures (all but pickups and door sprites) and the other hero, as Pawn.tryMove does.
     */
    static double[][] route(Actor hero, double x, double y) throws Exception {
        double reach = ((Double) get(hero, Pawn.class, "reach")).doubleValue();
        int w = hero.world.width / 10, h = hero.world.height / 10;
        int[] from = new int[w * h];
        java.util.Arrays.fill(from, -1);
        int start = (int) hero.x / 10 + (int) hero.y / 10 * w;
        int[] queue = new int[w * h];
        int head = 0, tail = 0, best = start;
        queue[tail++] = start;
        from[start] = start;
        while (head < tail) {
            int c = queue[head++];
            if (GameView.distance(c % w * 10 + 5, c / w * 10 + 5, x, y) < GameView.distance(best % w * 10 + 5, best / w * 10 + 5, x, y)) {
                best = c;
            }
            for (int d = 0; d < 4; d++) {
                int dx = d == 0 ? -1 : d == 1 ? 1 : 0, dy = d == 2 ? -1 : d == 3 ? 1 : 0;
                int n = c + dx + dy * w;
                double nx = (c % w + dx) * 10 + 5, ny = (c / w + dy) * 10 + 5;
                if (c % w + dx >= 0 && c % w + dx < w && n >= 0 && n < w * h && from[n] < 0
                        && !blocked(hero, nx, ny) && !blocked(hero, nx + reach, ny) && !blocked(hero, nx - reach, ny)
                        && !blocked(hero, nx, ny + reach) && !blocked(hero, nx, ny - reach)) {
                    from[n] = c;
                    queue[tail++] = n;
                }
            }
        }
        Vector cells = new Vector();
        for (int c = best; c != start; c = from[c]) {
            cells.insertElementAt(new double[] {c % w * 10 + 5, c / w * 10 + 5}, 0);
        }
        cells.insertElementAt(new double[] {hero.x, hero.y}, 0);
        double[][] path = new double[cells.size()][];
        cells.copyInto(path);
        return path;
    }

    /**
     * Whether the hero's reach, and 2 more, stays clear all along the straight line to (x, y): the
     * touch lands on a whole screen pixel, which turns the step a little off that line.
     */
    private static boolean clear(Actor hero, double x, double y) throws Exception {
        double reach = ((Double) get(hero, Pawn.class, "reach")).doubleValue() + 2;
        double d = GameView.distance(hero.x, hero.y, x, y);
        for (double t = 0; t <= d; t++) {
            double px = hero.x + (x - hero.x) * t / d, py = hero.y + (y - hero.y) * t / d;
            if (blocked(hero, px + reach, py) || blocked(hero, px - reach, py) || blocked(hero, px, py + reach) || blocked(hero, px, py - reach)) {
                return false;
            }
        }
        return true;
    }

    private static boolean blocked(Actor hero, double x, double y) {
        PathGrid grid = hero.world.grid;
        for (int k = 0; k < grid.layer.count; k++) {
            CollidableSprite thing = (CollidableSprite) grid.layer.slots[k];
            if (thing instanceof Actor) {
                // the other hero's reach is wider than its box; moving away from it is free
                Actor other = (Actor) thing;
                if (other != hero && other.isActive() && GameView.distance(x, y, other.x, other.y) < 40
                        && GameView.distance(x, y, other.x, other.y) < GameView.distance(hero.x, hero.y, other.x, other.y)) {
                    return true;
                }
            } else if (!(thing instanceof Pickup) && !(thing instanceof DoorTouchArea) && thing.contains(x, y)) {
                return true;
            }
        }
        return grid.isBlockedAt(x, y) || grid.blockers.containsPoint(x, y) || grid.sideDoorBlockers.containsPoint(x, y);
    }

    static int screenX(double x) {
        return GameObject.screen.fitX((int) (x + Room.cameraX));
    }

    static int screenY(double y) {
        return GameObject.screen.fitY((int) (y + Room.cameraY));
    }

    static void assertShown(int screen) throws Exception {
        assertTrue("screen " + screen + " expected, " + screenIndex() + " shown", screenIndex() == screen);
    }
}
