import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The phone hides the game (GameView.hideNotify): play stops under the pause message; when the
 * game is shown again it stays paused until a tap, and that tap only resumes play.
 */
@RunWith(InGame.class)
public class PauseTest {
    @Test
    public void hiddenGameStaysPausedUntilATapThatOnlyResumes() throws Exception {
        GameHarness.toMenu();
        GameHarness.choose(GameHarness.SCORES_ROW, GameHarness.SCORES);
        GameObject.view.hideNotify();
        assertTrue("paused", GameObject.view.paused);
        int frame = GameObject.view.frameCount;
        GameObject.view.showNotify();
        Thread.sleep(300);
        assertEquals("frames while paused", frame, GameObject.view.frameCount);
        assertEquals("Game Paused, touch the screen to continue.",
            ((GameText[]) GameHarness.get(GameObject.view, GameView.class, "messages"))[0].text);

        GameHarness.tapScreen();
        GameHarness.frames(5);
        // the high scores leave by a tap, but the tap that ends the pause does not reach them
        GameHarness.assertShown(GameHarness.SCORES);
        GameHarness.tapScreen();
        GameHarness.waitScreen(GameHarness.MENU);
    }
}
