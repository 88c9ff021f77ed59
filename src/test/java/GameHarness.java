import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Starts the game's MIDlet in MicroEmulator's headless host on a 480x800 touch screen, inside
 * the test JVM (system class loader, so the tests see the game's statics), and plays it through
 * GameView's pointer callbacks. Each test class runs in a fresh JVM (see pom.xml).
 */
final class GameHarness {
    static final int FRAME = 40;

    private GameHarness() {
    }

    static void start(String locale) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.locale", locale);
        org.microemu.app.Headless.main(new String[] {"--resizableDevice", "480", "800", "--appclassloader", "system", "midlet"});
        for (int i = 0; i < 500 && screenIndex() < 0; i++) {
            Thread.sleep(FRAME);
        }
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
        GameApp app = GameState.game;
        return app == null ? -1 : ((Integer) get(app, GameApp.class, "screenIndex")).intValue();
    }

    static Object currentScreen() throws Exception {
        return get(GameState.game, GameApp.class, "currentScreen");
    }

    /** Waits for the screen to become index, tapping nothing; fails after timeout ms. */
    static boolean waitScreen(int index, int timeout) throws Exception {
        for (int t = 0; t < timeout; t += FRAME) {
            if (screenIndex() == index) {
                return true;
            }
            Thread.sleep(FRAME);
        }
        return screenIndex() == index;
    }

    static void frames(int n) throws InterruptedException {
        Thread.sleep((long) n * FRAME);
    }

    static void press(int x, int y) throws InterruptedException {
        BaseCanvas.random.pointerPressed(x, y);
        frames(3);
    }

    static void release(int x, int y) throws InterruptedException {
        BaseCanvas.random.pointerReleased(x, y);
        frames(3);
    }

    static void tap(int x, int y) throws InterruptedException {
        press(x, y);
        release(x, y);
    }

    /** The first menu widget on the current scene. */
    static ItemCarousel menu() throws Exception {
        Vector widgets = BaseScene.messages;
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.elementAt(i) instanceof ItemCarousel) {
                return (ItemCarousel) widgets.elementAt(i);
            }
        }
        return null;
    }

    /** Taps the middle of a menu row's touch area (left half for two-part rows). */
    static void tapRow(ItemCarousel menu, int region) throws Exception {
        Rect r = ((Rect[]) get(menu, ItemCarousel.class, "hitRegions"))[region];
        tap((r.left + r.right) / 2, (r.top + r.bottom) / 2);
    }
}
