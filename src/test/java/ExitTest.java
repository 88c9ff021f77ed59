import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Exit from the main menu ends the MIDlet through GameView.destroyGame and midlet.destroyApp,
 * whose GameApp.release writes the volume and the six high-score rows to the record store
 * VAMPY_CFG, and the game loop ends; the next start of the MIDlet reads them back.
 */
@RunWith(InGame.class)
public class ExitTest {
    @Test
    public void exitEndsTheMidletAndTheNextStartReadsBackVolumeAndScores() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.OPTIONS_ROW, GameHarness.OPTIONS);
        GameHarness.tapRegion(GameHarness.menu(), 2);
        GameHarness.tapRegion(GameHarness.menu(), 2);
        assertEquals(40, GameObject.soundPool.volume);
        GameHarness.tapRegion(GameHarness.menu(), 4);
        GameHarness.waitScreen(GameHarness.MENU);
        // a row as name entry files it, between the third and fourth default rows
        HighScoreScreen.addScore(new GameText("ZED"), 1200, 3);

        Class system = ClassLoader.getSystemClassLoader().loadClass("InGame");
        Method running = system.getMethod("gameRunning");
        Rect exit = GameHarness.region(GameHarness.menu(), GameHarness.EXIT_ROW);
        GameHarness.press(exit.left + 10, exit.top + 10);
        for (int t = 0; t < GameHarness.TIMEOUT && ((Boolean) running.invoke(null)).booleanValue(); t += 10) {
            Thread.sleep(10);
        }
        assertFalse("the MIDlet ended", ((Boolean) running.invoke(null)).booleanValue());
        for (int t = 0; t < GameHarness.TIMEOUT && gameLoopRuns(); t += 10) {
            Thread.sleep(10);
        }
        assertFalse("the game loop ended", gameLoopRuns());

        ClassLoader next = (ClassLoader) system.getMethod("launch").invoke(null);
        // the new game's classes are other classes: read them by name
        Class holder = next.loadClass("GameObject");
        Class scores = next.loadClass("HighScoreScreen");
        Object view = null;
        for (int t = 0; t < GameHarness.TIMEOUT && (view == null
                || ((Integer) GameHarness.get(view, next.loadClass("GameView"), "frameCount")).intValue() == 0); t += 10) {
            Thread.sleep(10);
            view = GameHarness.get(null, holder, "view");
        }
        Object pool = GameHarness.get(null, holder, "soundPool");
        assertEquals(40, GameHarness.get(pool, next.loadClass("SoundPlayerPool"), "volume"));
        assertEquals("[10000, 3000, 1500, 1200, 1000, 600]", Arrays.toString((int[]) GameHarness.get(null, scores, "highScores")));
        assertEquals("[4, 3, 2, 3, 2, 1]", Arrays.toString((int[]) GameHarness.get(null, scores, "highScoreLevels")));
        Object[] names = (Object[]) GameHarness.get(null, scores, "highScoreNames");
        assertEquals("ZED", GameHarness.get(names[3], next.loadClass("GameText"), "text"));
    }

    private static boolean gameLoopRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("GameView") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }
}
