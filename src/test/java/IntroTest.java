import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Locale en: no language question. The intro scenes go on by themselves when their time runs
 * out, and an idle main menu shows the high scores, which time out to the title.
 */
@RunWith(InGame.class)
public class IntroTest {
    @Test
    public void scenesTimeOutAndAnIdleMenuShowsTheHighScores() throws Exception {
        GameHarness.waitScreen(0);
        assertArrayEquals(new String[] {"Sound off", "Sound on"}, GameHarness.labels(GameHarness.menu()));
        GameHarness.tapRegion(GameHarness.menu(), 0);
        GameHarness.waitScreen(GameHarness.SPLASH);
        GameHarness.waitScreen(GameHarness.PROLOGUE);
        GameHarness.tapScreen();
        GameHarness.waitScreen(GameHarness.TITLE);
        GameHarness.tapScreen();
        GameHarness.waitScreen(GameHarness.MENU);

        GameHarness.frames(190);
        GameHarness.assertShown(GameHarness.MENU);
        GameHarness.waitScreen(GameHarness.SCORES);
        GameHarness.waitScreen(GameHarness.TITLE);
        GameHarness.tapScreen();
        GameHarness.waitScreen(GameHarness.MENU);
    }
}
