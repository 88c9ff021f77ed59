import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * First run on a phone whose locale is neither en nor es: SetupScreen asks for the language, then
 * whether to play with sound, and the game goes on through splash, prologue and title to the
 * main menu in the chosen language.
 */
@RunWith(InGame.class)
public class StartTest {
    static final String LOCALE = "fr";

    @Test
    public void languageChoiceThenSoundQuestionLeadThroughTheIntroToTheMenu() throws Exception {
        GameHarness.waitScreen(0);
        assertArrayEquals(new String[] {"English", "Espa\u00f1ol"}, GameHarness.labels(GameHarness.menu()));

        GameHarness.tapRegion(GameHarness.menu(), 1);
        GameHarness.frames(2);
        assertEquals("es", GameView.getLocale().text);
        assertArrayEquals(new String[] {"Sonido no", "Sonido s\u00ed"}, GameHarness.labels(GameHarness.menu()));

        GameHarness.tapRegion(GameHarness.menu(), 1);
        GameHarness.waitScreen(GameHarness.SPLASH);
        assertTrue("sound on", GameObject.soundPool.enabled);
        for (int screen = GameHarness.SPLASH; screen <= GameHarness.TITLE; screen++) {
            GameHarness.waitScreen(screen);
            GameHarness.tapScreen();
        }
        GameHarness.waitScreen(GameHarness.MENU);
        assertArrayEquals(new String[] {"Jugar", "R\u00e9cords", "Opciones", "Ayuda", "Salir"},
            GameHarness.labels(GameHarness.menu()));
    }

    @Test
    public void theTitlePanelsTintKeepsTransparentPixels() throws Exception {
        // as PrologueScreen tints its panels: panelTop, with false for the flag
        Image panel = Image.createRGBImage(new int[] {0x00000000, 0xff808080}, 2, 1, true);
        int[] rgb = new int[2];
        BaseScene.panelTop.applyTo(panel, false).getRGB(rgb, 0, 2, 0, 0, 2, 1);
        assertEquals(0, rgb[0] >>> 24);
        assertEquals(0xff, rgb[1] >>> 24);
    }
}
