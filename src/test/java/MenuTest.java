/*
 * Each test first returns to the main menu through toMenu and then drives the current ItemCarousel
 * by tapping its regions. It checks the labels, the sound pool's fields and which screen is shown.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The main menu's rows (locale en, so no language question), each taken from the menu and back:
 * Options, High scores and Help.
 */
@RunWith(InGame.class)
public class MenuTest {
    @Test
    public void helpIsAPagedDialogWhoseOkLeadsBackToTheMenu() throws Exception {
        GameHarness.toMenu();
        GameHarness.tapRegion(GameHarness.menu(), GameHarness.HELP_ROW);
        // Gives the help dialog two frames to appear, so menu() returns its carousel; the labels
        // check below confirms it holds only OK.
        GameHarness.frames(2);
        ItemCarousel ok = GameHarness.menu();
        assertArrayEquals(new String[] {"OK"}, GameHarness.labels(ok));
        // The page text is the last widget added, and its private pageItems field holds the lines.
        PagedSlideshowWidget text = (PagedSlideshowWidget) BaseScene.widgets.lastElement();
        GameText[] lines = (GameText[]) GameHarness.get(text, PagedSlideshowWidget.class, "pageItems");
        assertTrue(lines[0].text, lines[0].text.startsWith("Two children"));
        // Lets 210 frames pass with no tap, to show the dialog does not time out the way an idle
        // main menu turns to the high scores.
        GameHarness.frames(210);
        GameHarness.assertShown(GameHarness.MENU);
        GameHarness.tapRegion(ok, 0);
        GameHarness.waitScreen(GameHarness.MENU);
        assertTrue("main menu usable again", GameHarness.menu().active);
    }

    @Test
    public void optionsToggleSoundAndStepTheVolumeFromTenToHundredPercent() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.OPTIONS_ROW, GameHarness.OPTIONS);
        ItemCarousel options = GameHarness.menu();
        assertArrayEquals(new String[] {"Sound off", "Volume 60%", "Back"}, GameHarness.labels(options));

        // Tap regions count two per row, left half then right: 0 and 1 on the sound row, 2 and 3
        // on volume, 4 on Back.
        GameHarness.tapRegion(options, 1);
        assertTrue("sound on", GameObject.soundPool.enabled);
        assertEquals("Sound on", GameHarness.labels(options)[0]);
        GameHarness.tapRegion(options, 0);
        assertFalse("sound off", GameObject.soundPool.enabled);

        // the right half of the volume row steps up, the left half down; neither wraps
        for (int step = 70; step <= 110; step += 10) {
            // From 60%, five taps give 70, 80, 90, 100 and then 100 again, because the volume
            // stops at 100.
            GameHarness.tapRegion(options, 3);
            assertEquals(Math.min(step, 100), GameObject.soundPool.volume);
        }
        assertEquals("Volume 100%", GameHarness.labels(options)[1]);
        for (int step = 90; step >= 0; step -= 10) {
            // Ten taps from 100 step down to 10, and the last tap stays at 10.
            GameHarness.tapRegion(options, 2);
            assertEquals(Math.max(step, 10), GameObject.soundPool.volume);
        }
        assertEquals("Volume 10%", GameHarness.labels(options)[1]);

        GameHarness.tapRegion(options, 4);
        GameHarness.waitScreen(GameHarness.MENU);
    }

    @Test
    public void highScoresShowTheTableAndATapLeadsBackToTheMenu() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.SCORES_ROW, GameHarness.SCORES);
        // A single tap anywhere leaves the high-score screen.
        GameHarness.tapScreen();
        GameHarness.waitScreen(GameHarness.MENU);
    }
}
