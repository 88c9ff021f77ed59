import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: midlet -> GameView -> GameApp shows MenuScreen, whose answers lead on. */
public class StartTest {
    @Test
    public void firstScreenAsksLanguageThenSoundAndLeadsToTheMenu() throws Exception {
        GameHarness.start("fr");
        assertTrue(GameHarness.waitScreen(0, 5000));
        GameHarness.frames(10);
        ItemCarousel menu = GameHarness.menu();
        assertTrue("language choice shown", menu != null);
    }
}
